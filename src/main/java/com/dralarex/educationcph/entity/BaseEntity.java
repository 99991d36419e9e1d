package com.dralarex.educationcph.entity;

import java.io.Serializable;

/**
 * Base of the beans that server JSON is mapped to.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
