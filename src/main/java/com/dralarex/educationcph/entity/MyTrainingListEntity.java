/*
 * Wraps a list of MyTrainingEntity held in the field rows; getList and setList pass the same
 * reference through.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class MyTrainingListEntity extends BaseEntity {
	
	private List<MyTrainingEntity> rows;
	
	public List<MyTrainingEntity> getList() {
		return rows;
	}

	public void setList(List<MyTrainingEntity> rows) {
		this.rows = rows;
	}

}
