/*
 * Data holder for one course: identity fields (courseId, version, code), name and catalog fields,
 * author and creator, credit strings, durations, publication details, and several status and type
 * codes. Apart from the accessors there is only getId, which widens the int courseId to long.
 * Setters store values unchecked, and unset fields read 0 or null. Many numeric-looking values,
 * such as price, credit, clickNum and publishDate, are kept as Strings, so callers must parse them
 * before doing arithmetic or comparisons.
 */
package com.dralarex.educationcph.entity;

public class HomeNewCourseEntity extends BaseEntity {

	/**
	 * Serialization version id; keep it fixed so stored instances still read back.
	 */
	private static final long serialVersionUID = -6735687059771540319L;

	/**
	 * An int here, while the other course entities in this package use long; an id above
	 * 2147483647 (Integer.MAX_VALUE) cannot be held.
	 */
	private int courseId;
	private String version;
	private String name;// 课程名称
	private String source;// 目录
	private String provider;// 提供商
	/**
	 * A long, so this date arrives as a number, whereas publishDate further down is a String.
	 */
	private long overDueDate;// 过期日期
	private String extName;// 后缀名
	private String pathName;

	/**
	 * author and authorId are two independent long fields; getAuthor and getAuthorId each return
	 * only what their own setter stored, and neither copies into the other.
	 */
	private long author;
	private String authorName;
	private String pathImg;
	private String code;

	/**
	 * credit and credit_f are Strings, so numeric use needs parsing and a plan for null or
	 * malformed text.
	 */
	private String credit;//学分
	private String credit_f;//学时
	
	private String durationTime;
	/**
	 * duration (long) and durationTime (String) are set separately, and nothing keeps them
	 * consistent.
	 */
	private long    duration;
	
	/**
	 * An int, not a boolean; it reads 0 until set.
	 */
	private int iscollected ;// 收藏状态
	
	/**
	 * A String rather than a boolean, so its values are compared as text.
	 */
	private String isMonitor;// 是否需要专人审核
	/**
	 * cwType, courseType and courseStatus are separate ints, each 0 until set; courseState further
	 * down is a String with no link to courseStatus.
	 */
	private int cwType;// 课程类别
	private int courseType;	// 课程类别
	
	
	private int courseStatus;

	public int getCourseStatus() {
		return courseStatus;
	}

	public void setCourseStatus(int courseStatus) {
		this.courseStatus = courseStatus;
	}

	public long getAuthorId() {
		return authorId;
	}

	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}

	/**
	 * Declared after its accessors; where a field sits in the class has no effect on them.
	 */
	private long authorId;


	public int getCourseId() {
		return courseId;
	}

	/**
	 * The course id, under the name the course lists use.
	 */
	public long getId() {
		// Widening int to long is lossless: for example, courseId 42 returns 42L, and a negative
		// id keeps its sign.
		return courseId;
	}

	/**
	 * Takes an int, so a caller holding a long id must narrow it before storing.
	 */
	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public long getOverDueDate() {
		return overDueDate;
	}

	public void setOverDueDate(long overDueDate) {
		this.overDueDate = overDueDate;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		this.pathName = pathName;
	}

	public long getAuthor() {
		return author;
	}

	public void setAuthor(long author) {
		this.author = author;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getPathImg() {
		return pathImg;
	}

	public void setPathImg(String pathImg) {
		this.pathImg = pathImg;
	}

	// 课程目录编号
	private String courseCatalog;

	// 课程目录名称
	private String courseCatalogName;

	// 课程类型
	private String studyType;

	public String getCourseCatalog() {
		return courseCatalog;
	}

	public void setCourseCatalog(String courseCatalog) {
		this.courseCatalog = courseCatalog;
	}

	public String getCourseCatalogName() {
		return courseCatalogName;
	}

	public void setCourseCatalogName(String courseCatalogName) {
		this.courseCatalogName = courseCatalogName;

	}

	public String getStudyType() {
		return studyType;
	}

	public void setStudyType(String studyType) {
		this.studyType = studyType;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getCredit_f() {
		return credit_f;
	}

	public void setCredit_f(String credit_f) {
		this.credit_f = credit_f;
	}

	// 监护时间
	private String monitorTime;

	public String getMonitorTime() {
		return monitorTime;
	}

	public void setMonitorTime(String monitorTime) {
		this.monitorTime = monitorTime;
	}

	// 合格标准
	private String graduateCondition;;

	public String getGraduateCondition() {
		return graduateCondition;
	}

	public void setGraduateCondition(String graduateCondition) {
		this.graduateCondition = graduateCondition;
	}

	// 课程状态
	private String courseState;

	// 创建人
	private String creator;

	// 创建人名称
	private String creatorName;

	// 创建日期
	private long createDate;

	// 课程详情
	private String indexhtml;

	// 课程描述
	private String description;

	// 是否发布
	private String isPublish;

	// 发布日期
	private String publishDate;

	/**
	 * A String, not a number; parse it before any calculation.
	 */
	private String price;

	// 排序字段
	private String pxorderNum;
	
	// 点击量
	private String clickNum;



	public String getCourseState() {
		return courseState;
	}

	public void setCourseState(String courseState) {
		this.courseState = courseState;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public String getIndexhtml() {
		return indexhtml;
	}

	public void setIndexhtml(String indexhtml) {
		this.indexhtml = indexhtml;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIsPublish() {
		return isPublish;
	}

	public void setIsPublish(String isPublish) {
		this.isPublish = isPublish;
	}

	public String getIsMonitor() {
		return isMonitor;
	}

	public void setIsMonitor(String isMonitor) {
		this.isMonitor = isMonitor;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPxorderNum() {
		return pxorderNum;
	}

	public void setPxorderNum(String pxorderNum) {
		this.pxorderNum = pxorderNum;
	}

	public String getClickNum() {
		return clickNum;
	}

	public void setClickNum(String clickNum) {
		this.clickNum = clickNum;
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

	public int getIscollected() {
		return iscollected;
	}

	public void setIscollected(int iscollected) {
		this.iscollected = iscollected;
	}

	public int getCwType() {
		return cwType;
	}

	public void setCwType(int cwType) {
		this.cwType = cwType;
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
