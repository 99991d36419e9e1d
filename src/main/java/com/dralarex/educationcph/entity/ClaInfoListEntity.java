/*
 * Holds one page of ClaInfoEntity rows and their total count; getList returns the rows field.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class ClaInfoListEntity extends BaseEntity {

	private int total;
	private List<ClaInfoEntity> rows;

	public int getTotal() {
		return total;
	}

	public List<ClaInfoEntity> getList() {
		return rows;
	}
}
