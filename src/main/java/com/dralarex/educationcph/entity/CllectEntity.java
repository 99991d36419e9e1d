/*
 * Plain data holder for one course entry tied to a user: course, author, user and entry ids,
 * creation and publish dates, durations, a catalog name, an image path, a status, a type code and
 * one boolean. There is no logic; every setter stores its argument as given. Fields left unset
 * keep Java defaults: 0 for numbers, false for the boolean and null for strings.
 */
package com.dralarex.educationcph.entity;

/**
 * 
 * 类描述：我的收藏列表实体
 */
public class CllectEntity extends BaseEntity {

	/**
	 * Java serialization version id; changing it makes objects written under the old value fail to
	 * read back.
	 */
	private static final long serialVersionUID = 8013496514350766014L;
	private long userConId;
	
	private String version ;
	private long courseId ;
	private String courseName;
	private long userId;
	private String author;
	private long createDate;
	/**
	 * Both dates are longs here, while HomeNewCourseEntity keeps publishDate as a String, so
	 * copying between the two needs a conversion.
	 */
	private long publishDate;
	/**
	 * duration and durationTime are stored separately; setting one never updates the other, so
	 * callers must fill both.
	 */
	private long duration;
	private String coursecatalogname;
	private String pathImg;
	private long studyTimeLong;
	private int courseStatus;
	private String authorName;
	/**
	 * Reads false until set; its getter is named isIscheck.
	 */
	private boolean ischeck;
	private int cwType ;// 课程类别
	private long authorId;
	private String  durationTime;
	
	
	
	public int getCourseStatus() {
		return courseStatus;
	}
	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public long getUserConId() {
		return userConId;
	}
	public void setUserConId(long userConId) {
		this.userConId = userConId;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public long getCourseId() {
		return courseId;
	}
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}

	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public long getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getCoursecatalogname() {
		return coursecatalogname;
	}
	public void setCoursecatalogname(String coursecatalogname) {
		this.coursecatalogname = coursecatalogname;
	}
	public String getPathImg() {
		return pathImg;
	}
	public void setPathImg(String pathImg) {
		this.pathImg = pathImg;
	}
	public long getStudyTimeLong() {
		return studyTimeLong;
	}
	public void setStudyTimeLong(long studyTimeLong) {
		this.studyTimeLong = studyTimeLong;
	}
	public boolean isIscheck() {
		return ischeck;
	}
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
	public int getCwType() {
		return cwType;
	}
	public void setCwType(int cwType) {
		this.cwType = cwType;
	}
	public long getAuthorId() {
		return authorId;
	}
	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}
	public String getDurationTime() {
		return durationTime;
	}
	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
	}
	/**
	 * Static accessor for the serialization id; it reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
