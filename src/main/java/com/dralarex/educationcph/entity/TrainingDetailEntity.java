/*
 * Pairs a ClassDataEntity, kept in the grade field, with one TeacherEntity; both are stored by
 * reference and stay null until set.
 */
package com.dralarex.educationcph.entity;

public class TrainingDetailEntity extends BaseEntity {

	private ClassDataEntity grade;
	private TeacherEntity teacher;
	
	public ClassDataEntity getGrade() {
		return grade;
	}
	public void setGrade(ClassDataEntity grade) {
		this.grade = grade;
	}
	public TeacherEntity getTeacher() {
		return teacher;
	}
	/**
	 * Writes the same teacher field that getTeacher reads.
	 */
	public void setTeacherList(TeacherEntity teacher) {
		this.teacher = teacher;
	}
	
	
}
