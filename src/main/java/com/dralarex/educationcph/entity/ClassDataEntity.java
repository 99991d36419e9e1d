/*
 * Holds read-only details of a class: its member count, start and end dates stored as long values,
 * and its description, target, grade and graduation texts. The class declares getters only.
 */
package com.dralarex.educationcph.entity;

/**
 * Data of a class.
 */
public class ClassDataEntity extends BaseEntity {

	private int userNum;
	private long startDate;
	private long endDate;
	private String description;
	private String target;
	private String gradeDesc;
	private String graduationDesc;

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

	public String getTarget() {
		return target;
	}

	public String getGradeDesc() {
		return gradeDesc;
	}

	public String getGraduationDesc() {
		return graduationDesc;
	}
}
