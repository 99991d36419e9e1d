/*
 * Holds one banner entry: a title and its picture, plus the linked course's picture, name and int
 * status. The class declares getters only.
 */
package com.dralarex.educationcph.entity;

/**
 * A picture of the home banner.
 */
public class HomeTopPicEntity extends BaseEntity {

	private String title;
	private String titlePicture;
	private String coursePic;
	private int courseStatus;
	private String courseName;

	public String getTitle() {
		return title;
	}

	public String getTitlePicture() {
		return titlePicture;
	}

	public String getCoursePic() {
		return coursePic;
	}

	public int getCourseStatus() {
		return courseStatus;
	}

	public String getCourseName() {
		return courseName;
	}
}
