/*
 * Pairs one author's TeacherEntity profile with an authorCourseList of TeacherClassEntity entries.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class TeacherActivityEntity extends BaseEntity {

	private TeacherEntity author;
	private List<TeacherClassEntity> authorCourseList;

	public TeacherEntity getAuthor() {
		return author;
	}

	public List<TeacherClassEntity> getAuthorCourseList() {
		return authorCourseList;
	}
}
