/*
 * Holds an author's profile strings: name, photo, zc, organisation name and description. Every
 * field is a String with a getter and no setter.
 */
package com.dralarex.educationcph.entity;

public class TeacherEntity extends BaseEntity {

	private String authorName;
	private String authorPhoto;
	private String zc;
	private String orgName;
	private String authorDes;

	public String getAuthorName() {
		return authorName;
	}

	public String getAuthorPhoto() {
		return authorPhoto;
	}

	public String getZc() {
		return zc;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getAuthorDes() {
		return authorDes;
	}
}
