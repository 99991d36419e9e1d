/*
 * Pairs a catalog name with its courseSortId, which CourseFirstAdapter uses as each row's item id.
 */
package com.dralarex.educationcph.entity;

/**
 * A course catalog.
 */
public class CourseClsEntity extends BaseEntity {

	private String name;
	private long courseSortId;

	public String getName() {
		return name;
	}

	public long getCourseSortId() {
		return courseSortId;
	}
}
