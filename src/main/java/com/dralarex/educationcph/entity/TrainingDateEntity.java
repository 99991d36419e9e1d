package com.dralarex.educationcph.entity;

/**
 * Payload of the training record.
 */
public class TrainingDateEntity extends BaseEntity {
}
