/*
 * Holds a page of DetailClassEntity rows and a record total; CourseActivity appends the rows and
 * treats a null list as no rows.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class DetailClassListEntity extends BaseEntity {

	private List<DetailClassEntity> rows;
	private int totalRecords;

	public List<DetailClassEntity> getList() {
		return rows;
	}

	public int getTotalRecords() {
		return totalRecords;
	}
}
