/*
 * Carries a user id with two unread counts, systemUnReadCount and gradeUnReadCount, held as ints
 * that read 0 until set; setters store values unchecked.
 */
package com.dralarex.educationcph.entity;

public class InfoMapEntity extends BaseEntity {

	/**
	 * Serialization version id; keep it fixed so stored copies still read back.
	 */
	private static final long serialVersionUID = 5474481257354609956L;
	
	
	private long userId;
	private int systemUnReadCount;
	private int gradeUnReadCount;
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public int getSystemUnReadCount() {
		return systemUnReadCount;
	}
	public void setSystemUnReadCount(int systemUnReadCount) {
		this.systemUnReadCount = systemUnReadCount;
	}
	public int getGradeUnReadCount() {
		return gradeUnReadCount;
	}
	public void setGradeUnReadCount(int gradeUnReadCount) {
		this.gradeUnReadCount = gradeUnReadCount;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	

}
