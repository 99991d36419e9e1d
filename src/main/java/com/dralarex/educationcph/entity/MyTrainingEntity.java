/*
 * Holds one class: its long gradeId, logo, name, dates as longs and isGuradue int. These fields
 * match HomeListBean rows, but this class carries a member count and a description where those
 * rows carry credits.
 */
package com.dralarex.educationcph.entity;

/**
 * A class of mine.
 */
public class MyTrainingEntity extends BaseEntity {

	private long gradeId;
	private String logoPath;
	private String name;
	private int userNum;
	private long startDate;
	private long endDate;
	private String description;
	private int isGuradue;

	public long getGradeId() {
		return gradeId;
	}

	public String getLogoPath() {
		return logoPath;
	}

	public String getName() {
		return name;
	}

	public int getUserNum() {
		return userNum;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public String getDescription() {
		return description;
	}

	public int getIsGuradue() {
		return isGuradue;
	}
}
