package com.dralarex.educationcph.dao;

/**
 * Base of the module's stores.
 */
public class BaseDao {
}
