/*
 * Wraps a ClaInfoListEntity under the page field, which getPage returns.
 */
package com.dralarex.educationcph.entity;

/**
 * Class notices page.
 */
public class NoticeEntity1 extends BaseEntity {

	private ClaInfoListEntity page;

	public ClaInfoListEntity getPage() {
		return page;
	}
}
