/*
 * Holds one notice row: its id, title, creation time, read flag and page address. As in
 * ClassMessageEntity, only isRead can change, but this class lacks that type's id and gradeId
 * fields.
 */
package com.dralarex.educationcph.entity;

/**
 * A system notice.
 */
public class SysInfoEntity extends BaseEntity {

	private long newsId;
	private String newsTitle;
	private long createTime;
	private int isRead;
	private String newsHtmlAdress;

	public long getNewsId() {
		return newsId;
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
