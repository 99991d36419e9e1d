/*
 * Groups three lists, held in tpxwList, topNewCourseList and studyingCourseUserList, of
 * HomeTopPicEntity, HomeNewCourseEntity and HomeUserCourseEntity items. Setters keep the caller's
 * list reference, so later changes to that list show through the getters; a list that was never
 * set reads null.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

public class HomeEntity extends BaseEntity {
	
	/**
	 * Serialization version id; keep it fixed so stored instances still read back.
	 */
	private static final long serialVersionUID = -2420737162039431046L;
	private List<HomeTopPicEntity> tpxwList;
	private List<HomeNewCourseEntity> topNewCourseList;
	private List<HomeUserCourseEntity> studyingCourseUserList;
	
	public List<HomeTopPicEntity> getTpxwList() {
		return tpxwList;
	}
	public void setTpxwList(List<HomeTopPicEntity> tpxwList) {
		this.tpxwList = tpxwList;
	}
	public List<HomeNewCourseEntity> getTopNewCourseList() {
		return topNewCourseList;
	}
	public void setTopNewCourseList(List<HomeNewCourseEntity> topNewCourseList) {
		this.topNewCourseList = topNewCourseList;
	}
	public List<HomeUserCourseEntity> getStudyingCourseUserList() {
		return studyingCourseUserList;
	}
	public void setStudyingCourseUserList(
			List<HomeUserCourseEntity> studyingCourseUserList) {
		this.studyingCourseUserList = studyingCourseUserList;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
