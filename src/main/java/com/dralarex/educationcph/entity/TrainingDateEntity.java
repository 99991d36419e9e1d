package com.dralarex.educationcph.entity;

/**
 * Payload of the training record: what the user reached in a past class.
 */
public class TrainingDateEntity extends BaseEntity {

	private String gradeName;
	private String myCredit;
	private String myXueshi;
	private String percent;
	private int isGuradue;

	public String getGradeName() {
		return gradeName;
	}

	public String getMyCredit() {
		return myCredit;
	}

	public String getMyXueshi() {
		return myXueshi;
	}

	public String getPercent() {
		return percent;
	}

	public int getIsGuradue() {
		return isGuradue;
	}
}
