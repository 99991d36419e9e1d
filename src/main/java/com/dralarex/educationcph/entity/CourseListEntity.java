/*
 * Wraps a list of HomeNewCourseEntity rows, which getList returns.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class CourseListEntity extends BaseEntity {

	private List<HomeNewCourseEntity> rows;

	public List<HomeNewCourseEntity> getList() {
		return rows;
	}
}
