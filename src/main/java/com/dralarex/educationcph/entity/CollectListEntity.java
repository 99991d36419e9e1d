/*
 * Wraps a list of CllectEntity rows, which getList returns.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class CollectListEntity extends BaseEntity {

	private List<CllectEntity> rows;

	public List<CllectEntity> getList() {
		return rows;
	}
}
