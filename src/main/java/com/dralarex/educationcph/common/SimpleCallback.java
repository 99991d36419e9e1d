package com.dralarex.educationcph.common;

/**
 * Result of a controller call: the typed entity, the JsonResultEntity of a failed reply, or null on
 * a network error.
 */
public interface SimpleCallback {
	void onCallback(Object obj);
}
