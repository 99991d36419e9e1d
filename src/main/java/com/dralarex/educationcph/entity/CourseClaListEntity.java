/*
 * Holds the courseCatalogList of CourseClsEntity items; the getter returns the list itself, or
 * null if it was never set.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class CourseClaListEntity extends BaseEntity {

	private List<CourseClsEntity> courseCatalogList;

	public List<CourseClsEntity> getCourseCatalogList() {
		return courseCatalogList;
	}
}
