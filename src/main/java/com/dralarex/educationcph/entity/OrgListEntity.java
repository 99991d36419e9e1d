/*
 * Holds an organisation's long id, its name and its code string, all read-only through getters.
 */
package com.dralarex.educationcph.entity;

/**
 * An organisation.
 */
public class OrgListEntity extends BaseEntity {

	private long orgId;
	private String orgName;
	private String orgCode;

	public long getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getOrgCode() {
		return orgCode;
	}
}
