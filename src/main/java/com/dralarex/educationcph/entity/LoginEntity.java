/*
 * Holds the user id, the image server address and the cookie string from a login; the fields are
 * only read.
 */
package com.dralarex.educationcph.entity;

/**
 * Payload of a successful login.
 */
public class LoginEntity extends BaseEntity {

	private long userId;
	private String imgServer;
	private String cookie;

	public long getUserId() {
		return userId;
	}

	public String getImgServer() {
		return imgServer;
	}

	public String getCookie() {
		return cookie;
	}
}
