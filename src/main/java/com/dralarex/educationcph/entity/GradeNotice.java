/*
 * Wraps a ClassMessageListEntity under the page field, which getPage returns.
 */
package com.dralarex.educationcph.entity;

public class GradeNotice extends BaseEntity {

	private ClassMessageListEntity page;

	public ClassMessageListEntity getPage() {
		return page;
	}
}
