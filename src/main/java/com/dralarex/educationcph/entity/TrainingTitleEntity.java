/*
 * Holds a class header's texts: grade name, credit, xueshi, graduation days and percent, all
 * strings. unReadCount is the only int and the only field with a setter, so the count can be
 * updated in place.
 */
package com.dralarex.educationcph.entity;

/**
 * Header of a class.
 */
public class TrainingTitleEntity extends BaseEntity {

	private String gradeName;
	private String myCredit;
	private String myXueshi;
	private String graduateDays;
	private String percent;
	private int unReadCount;

	public String getGradeName() {
		return gradeName;
	}

	public String getMyCredit() {
		return myCredit;
	}

	public String getMyXueshi() {
		return myXueshi;
	}

	public String getGraduateDays() {
		return graduateDays;
	}

	public String getPercent() {
		return percent;
	}

	public int getUnReadCount() {
		return unReadCount;
	}

	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
