/*
 * Holds a user's long id, image string and real name, each read through a getter.
 */
package com.dralarex.educationcph.entity;

public class UserInfoEntity extends BaseEntity {

	private long userId;
	private String userImage;
	private String realName;

	public long getUserId() {
		return userId;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getRealName() {
		return realName;
	}
}
