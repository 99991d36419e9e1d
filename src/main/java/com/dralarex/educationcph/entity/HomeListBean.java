/*
 * Mirrors a three-level reply: the outer object holds a page, the page holds rows, and each row
 * describes one class with its id, logo, name, credit figures and dates. No level has setters;
 * each only reads its fields.
 */
package com.dralarex.educationcph.entity;

import java.util.List;

/**
 * A page of my classes (current or past).
 */
public class HomeListBean extends BaseEntity {

	private PageBean page;

	public PageBean getPage() {
		return page;
	}

	public static class PageBean extends BaseEntity {

		/**
		 * Stays null until assigned, so getRows can return null.
		 */
		private List<RowsBean> rows;

		public List<RowsBean> getRows() {
			return rows;
		}

		/**
		 * One class row. Credits are kept as strings, with the user's earned value next to the
		 * required value, for both required and optional credit.
		 */
		public static class RowsBean extends BaseEntity {

			private long gradeId;
			private String logoPath;
			private String name;
			private String userRequiredCredit;
			private String requiredCredit;
			private String userOptionalCredit;
			private String optionalCredit;
			private long startDate;
			private long endDate;
			private int isGuradue;

			public long getGradeId() {
				return gradeId;
			}

			public String getLogoPath() {
				return logoPath;
			}

			public String getName() {
				return name;
			}

			public String getUserRequiredCredit() {
				return userRequiredCredit;
			}

			public String getRequiredCredit() {
				return requiredCredit;
			}

			public String getUserOptionalCredit() {
				return userOptionalCredit;
			}

			public String getOptionalCredit() {
				return optionalCredit;
			}

			public long getStartDate() {
				return startDate;
			}

			public long getEndDate() {
				return endDate;
			}

			public int getIsGuradue() {
				return isGuradue;
			}
		}
	}
}
