/*
 * Wraps a list of ClassMessageEntity held in the field rows; getList and setList pass the same
 * reference through.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class ClassMessageListEntity extends BaseEntity {
	
	private List<ClassMessageEntity> rows;
	
	public List<ClassMessageEntity> getList() {
		return rows;
	}

	public void setList(List<ClassMessageEntity> list) {
		this.rows = list;
	}

}
