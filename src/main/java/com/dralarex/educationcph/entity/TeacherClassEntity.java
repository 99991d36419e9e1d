/*
 * Holds a course's long id and its name, exposed by two getters.
 */
package com.dralarex.educationcph.entity;

public class TeacherClassEntity extends BaseEntity {

	private long courseId;
	private String courseName;

	public long getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}
}
