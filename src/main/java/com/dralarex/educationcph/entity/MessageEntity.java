/*
 * Holds a message's method, title, content and long id, each exposed by a plain getter, with no
 * setters.
 */
package com.dralarex.educationcph.entity;

/**
 * A push message.
 */
public class MessageEntity extends BaseEntity {

	private String method;
	private String title;
	private String content;
	private long id;

	public String getMethod() {
		return method;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public long getId() {
		return id;
	}
}
