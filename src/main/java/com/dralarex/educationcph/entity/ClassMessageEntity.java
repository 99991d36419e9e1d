/*
 * Holds one class notice: its ids, title, creation time and page address. isRead is the only field
 * with a setter, so callers can change the read flag in place, while every other field stays
 * read-only here.
 */
package com.dralarex.educationcph.entity;

/**
 * A notice of a class.
 */
public class ClassMessageEntity extends BaseEntity {

	private long id;
	private long newsId;
	private int gradeId;
	private String newsTitle;
	private long createTime;
	private int isRead;
	private String newsHtmlAdress;

	public long getId() {
		return id;
	}

	public long getNewsId() {
		return newsId;
	}

	public int getGradeId() {
		return gradeId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getNewsHtmlAdress() {
		return newsHtmlAdress;
	}
}
