/*
 * Holds one course row of a class: its id, name, status, image path, score and progress texts,
 * author names, duration and type. CourseActivity fills its list adapter with these rows, taken
 * from DetailClassListEntity pages.
 */
package com.dralarex.educationcph.entity;

/**
 * A course of a class.
 */
public class DetailClassEntity extends BaseEntity {

	private long courseId;
	private String courseName;
	/**
	 * CourseActivity.getTrainingURL treats a course status of 1 as playable and any other value as
	 * not yet available.
	 */
	private int courseStatus;
	private String courseImgPath;
	private String f_score;
	private String percentStr;
	private String authorName;
	private String courseAuthorName;
	private String durationTime;
	private int courseType;

	public long getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public int getCourseStatus() {
		return courseStatus;
	}

	public String getCourseImgPath() {
		return courseImgPath;
	}

	public String getF_score() {
		return f_score;
	}

	public String getPercentStr() {
		return percentStr;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getCourseAuthorName() {
		return courseAuthorName;
	}

	public String getDurationTime() {
		return durationTime;
	}

	public int getCourseType() {
		return courseType;
	}
}
