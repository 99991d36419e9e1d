/*
 * Holds the courseChildCatalogList of CourseClsEntity items; the getter returns the list itself,
 * or null if it was never set.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class CourseClaChildEntity extends BaseEntity {

	private List<CourseClsEntity> courseChildCatalogList;

	public List<CourseClsEntity> getCourseChildCatalogList() {
		return courseChildCatalogList;
	}
}
