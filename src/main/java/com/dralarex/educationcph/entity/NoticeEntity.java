/*
 * Wraps a SysInfoListEntity under the page field, which getPage returns.
 */
package com.dralarex.educationcph.entity;

/**
 * System notices page.
 */
public class NoticeEntity extends BaseEntity {

	private SysInfoListEntity page;

	public SysInfoListEntity getPage() {
		return page;
	}
}
