/*
 * Holds one article's detail: a nested CmsArticle with a title, a column name and a long creation
 * date, and a content string kept beside it at the outer level.
 */
package com.dralarex.educationcph.entity;

public class SysInfoDetailEntity extends BaseEntity {

	private CmsArticle cmsArticle;
	private String content;

	public CmsArticle getCmsArticle() {
		return cmsArticle;
	}

	public String getContent() {
		return content;
	}

	public static class CmsArticle extends BaseEntity {

		private String title;
		private String cmsColumnName;
		private long createDate;

		public String getTitle() {
			return title;
		}

		public String getCmsColumnName() {
			return cmsColumnName;
		}

		public long getCreateDate() {
			return createDate;
		}
	}
}
