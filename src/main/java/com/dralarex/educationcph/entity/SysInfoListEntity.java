/*
 * Holds a page of SysInfoEntity rows with the total count; getList returns the rows field.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class SysInfoListEntity extends BaseEntity {

	private int total;
	private List<SysInfoEntity> rows;

	public int getTotal() {
		return total;
	}

	public List<SysInfoEntity> getList() {
		return rows;
	}
}
