/*
 * Holds the list of OrgListEntity organisations, which getOrgList returns.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class OrgEntity extends BaseEntity {

	private List<OrgListEntity> orgList;

	public List<OrgListEntity> getOrgList() {
		return orgList;
	}
}
