package com.dralarex.educationcph.entity;

/**
 * A user profile: read from the server as MineEntity.user, and sent to update it (headPicpath is then a local file).
 */
public class UserDataEntity extends BaseEntity {

	private String name;
	private String realname;
	private String orgName;
	private String headPicpath;
	private String cellphone;
	private String mail;
	private int sex;

	public String getName() {
		return name;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getOrgName() {
		return orgName;
	}

	public String getHeadPicpath() {
		return headPicpath;
	}

	public void setHeadPicpath(String headPicpath) {
		this.headPicpath = headPicpath;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
}
