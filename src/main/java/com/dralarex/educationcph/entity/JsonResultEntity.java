package com.dralarex.educationcph.entity;

/**
 * Envelope of every server reply: result flag, code ("601" = session expired) and the message, a payload object, text or number.
 */
public class JsonResultEntity extends BaseEntity {

	private boolean result;
	private String code;
	private Object message;

	public boolean isResult() {
		return result;
	}

	public String getCode() {
		return code;
	}

	public Object getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "JsonResultEntity [result=" + result + ", code=" + code + ", message=" + message + "]";
	}
}
