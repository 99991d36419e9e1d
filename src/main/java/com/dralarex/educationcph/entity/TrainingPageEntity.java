/*
 * Wraps a MyTrainingListEntity under the page field, which getPage returns.
 */
package com.dralarex.educationcph.entity;

public class TrainingPageEntity extends BaseEntity {

	private MyTrainingListEntity page;

	public MyTrainingListEntity getPage() {
		return page;
	}
}
