package com.dralarex.educationcph.entity;

/**
 * Version check reply: enforcement 0 none, 1 optional, 2 forced update.
 */
public class UpdateEntity extends BaseEntity {

	private String apkUrl;
	private int enforcement;
	private String message;

	public String getApkUrl() {
		return apkUrl;
	}

	public int getEnforcement() {
		return enforcement;
	}

	public String getMessage() {
		return message;
	}
}
