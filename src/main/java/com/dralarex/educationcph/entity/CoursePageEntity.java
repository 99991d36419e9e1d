/*
 * Wraps a CourseListEntity under the page field, which getPage returns.
 */
package com.dralarex.educationcph.entity;

public class CoursePageEntity extends BaseEntity {

	private CourseListEntity page;

	public CourseListEntity getPage() {
		return page;
	}
}
