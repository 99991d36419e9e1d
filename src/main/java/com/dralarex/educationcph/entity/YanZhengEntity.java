package com.dralarex.educationcph.entity;

/**
 * Reply of the password-reset code request.
 */
public class YanZhengEntity extends BaseEntity {

	private String message;

	public String getMessage() {
		return message;
	}
}
