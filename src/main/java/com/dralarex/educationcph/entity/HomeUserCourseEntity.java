/*
 * Holds one user-course record: ids for the user, course and grade, course name, code and status
 * fields, last-study position and times, completion time, study count, scores and a percent
 * string. There are only accessors; setters store values as given, and unset fields read 0 or
 * null. Many values are Strings even where they look numeric or time-like, including
 * studytimelong, lastStudyTimeLong, score, f_score and percentStr, while lastStudyDate,
 * completeTime and createDate are longs, so the two groups need different handling.
 */
package com.dralarex.educationcph.entity;

public class HomeUserCourseEntity extends BaseEntity {
	/**
	 * Serialization version id; keep it fixed so stored instances still read back.
	 */
	private static final long serialVersionUID = 6823178829711694093L;
	
	private String version ;
	/**
	 * gradeId, courseId and userId are longs, unlike the int courseId of HomeNewCourseEntity;
	 * converting from there widens without loss, but converting back can overflow.
	 */
	private long gradeId;
	private long courseId;
	private String courseName ;
	private String courseCode;
	private String status;
	private String statusName;
	private String courseTypeName;
	private long userId;
	private String userName;
	private String courseZt;
	private String xkDate;
	/**
	 * These are Strings, so comparing "100" with "20" as text puts "100" first; parse them to
	 * numbers before sorting or summing.
	 */
	private String studytimelong;
	private String studytime;
	/**
	 * lastStudyDate is a long while lastStudyTime and lastSysTime are Strings; each is set on its
	 * own.
	 */
	private long lastStudyDate;
	private String lastStudyTimeLong;
	private String lastStudyTime;
	private String lastPosition;
	private String lastChapter;
	private long completeTime;
	/**
	 * An int count, 0 until set; setStudyCount also accepts negative values.
	 */
	private int studyCount;
	private String score;
	/**
	 * f_score is a String separate from score; neither is derived from the other.
	 */
	private String f_score;
	private String percentStr;
	private String courseAuthorName;
	/**
	 * courseImgPath is the field name here, while HomeNewCourseEntity and CllectEntity use
	 * pathImg, so copying between them must map the name.
	 */
	private String courseImgPath ; 
	private String lastKey;
	private String lastSysTime ;

	/**
	 * author is the author's id, a long as in HomeNewCourseEntity (TeacherActivity reads it as authorId).
	 */
	private long author;
	/**
	 * A long, matching createDate in the other course entities shown.
	 */
	private long createDate;
	
	private String durationTime;
	/**
	 * duration and durationTime are independent; setting one leaves the other unchanged.
	 */
	private long duration;
	
	/**
	 * An int, not a boolean; it reads 0 when unset.
	 */
	private int iscollected;// 收藏状态
	/**
	 * This class has no cwType field, unlike HomeNewCourseEntity; courseType is the only type code
	 * it keeps.
	 */
	private int courseType;// 课程类别
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public long getGradeId() {
		return gradeId;
	}
	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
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
	public String getCourseCode() {
		return courseCode;
	}
	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatusName() {
		return statusName;
	}
	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
	public String getCourseTypeName() {
		return courseTypeName;
	}
	public void setCourseTypeName(String courseTypeName) {
		this.courseTypeName = courseTypeName;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getCourseZt() {
		return courseZt;
	}
	public void setCourseZt(String courseZt) {
		this.courseZt = courseZt;
	}
	public String getXkDate() {
		return xkDate;
	}
	public void setXkDate(String xkDate) {
		this.xkDate = xkDate;
	}
	public String getStudytimelong() {
		return studytimelong;
	}
	public void setStudytimelong(String studytimelong) {
		this.studytimelong = studytimelong;
	}
	public String getStudytime() {
		return studytime;
	}
	public void setStudytime(String studytime) {
		this.studytime = studytime;
	}
	public long getLastStudyDate() {
		return lastStudyDate;
	}
	public void setLastStudyDate(long lastStudyDate) {
		this.lastStudyDate = lastStudyDate;
	}
	public String getLastStudyTimeLong() {
		return lastStudyTimeLong;
	}
	public void setLastStudyTimeLong(String lastStudyTimeLong) {
		this.lastStudyTimeLong = lastStudyTimeLong;
	}
	public String getLastStudyTime() {
		return lastStudyTime;
	}
	public void setLastStudyTime(String lastStudyTime) {
		this.lastStudyTime = lastStudyTime;
	}
	public String getLastPosition() {
		return lastPosition;
	}
	public void setLastPosition(String lastPosition) {
		this.lastPosition = lastPosition;
	}
	public String getLastChapter() {
		return lastChapter;
	}
	public void setLastChapter(String lastChapter) {
		this.lastChapter = lastChapter;
	}
	public long getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}
	public int getStudyCount() {
		return studyCount;
	}
	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getF_score() {
		return f_score;
	}
	public void setF_score(String f_score) {
		this.f_score = f_score;
	}
	public String getCourseImgPath() {
		return courseImgPath;
	}
	public void setCourseImgPath(String courseImgPath) {
		this.courseImgPath = courseImgPath;
	}
	public String getPercentStr() {
		return percentStr;
	}
	public void setPercentStr(String percentStr) {
		this.percentStr = percentStr;
	}
	public String getCourseAuthorName() {
		return courseAuthorName;
	}
	public void setCourseAuthorName(String courseAuthorName) {
		this.courseAuthorName = courseAuthorName;
	}
	public String getLastKey() {
		return lastKey;
	}
	public void setLastKey(String lastKey) {
		this.lastKey = lastKey;
	}
	public String getLastSysTime() {
		return lastSysTime;
	}
	public void setLastSysTime(String lastSysTime) {
		this.lastSysTime = lastSysTime;
	}
	public long getAuthor() {
		return author;
	}
	public void setAuthor(long author) {
		this.author = author;
	}
	
	public String getDurationTime() {
		return durationTime;
	}
	public void setDurationTime(String durationTime) {
		this.durationTime = durationTime;
	}
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	
	public int getIscollected() {
		return iscollected;
	}
	
	public void setIscollected(int iscollected) {
		this.iscollected = iscollected;
	}
	public int getCourseType() {
		return courseType;
	}
	public void setCourseType(int courseType) {
		this.courseType = courseType;
	}
	
	/**
	 * Static accessor for the serialization id, not instance data.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
