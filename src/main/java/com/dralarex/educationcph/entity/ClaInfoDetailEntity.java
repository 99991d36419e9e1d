/*
 * Holds a notice's title, grade name, creation time and content; only getters are declared, so
 * nothing in this class changes them.
 */
package com.dralarex.educationcph.entity;

public class ClaInfoDetailEntity extends BaseEntity {

	private String newsTitle;
	private String gradeName;
	private long createTime;
	private String content;

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getGradeName() {
		return gradeName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getContent() {
		return content;
	}
}
