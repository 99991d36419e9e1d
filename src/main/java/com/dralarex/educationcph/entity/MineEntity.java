/*
 * Pairs the xueshi string with the user's UserDataEntity profile; both are only read here.
 */
package com.dralarex.educationcph.entity;

/**
 * Payload of the user centre.
 */
public class MineEntity extends BaseEntity {

	private String xueshi;
	private UserDataEntity user;

	public String getXueshi() {
		return xueshi;
	}

	public UserDataEntity getUser() {
		return user;
	}
}
