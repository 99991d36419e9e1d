/*
 * Holds one course entry: its name, progress text, last study date as a long, and score and
 * study-time values kept as strings. The class declares getters only.
 */
package com.dralarex.educationcph.entity;

public class ClassItemEntity extends BaseEntity {

	private String courseName;
	private String percentStr;
	private long lastStudyDate;
	private String f_score;
	private String studytime;

	public String getCourseName() {
		return courseName;
	}

	public String getPercentStr() {
		return percentStr;
	}

	public long getLastStudyDate() {
		return lastStudyDate;
	}

	public String getF_score() {
		return f_score;
	}

	public String getStudytime() {
		return studytime;
	}
}
