/*
 * Wraps a CollectListEntity under the page field, which getPage returns.
 */
package com.dralarex.educationcph.entity;

public class CollectPageEntity extends BaseEntity {

	private CollectListEntity page;

	public CollectListEntity getPage() {
		return page;
	}
}
