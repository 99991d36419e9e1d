/*
 * Wraps a DetailClassListEntity under the page field, which getPage returns.
 */
package com.dralarex.educationcph.entity;

public class MyDetailPageClassListEntity extends BaseEntity {

	private DetailClassListEntity page;

	public DetailClassListEntity getPage() {
		return page;
	}
}
