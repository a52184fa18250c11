package com.youku.base.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Adds a unique constraint on the persisted field.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Unique {
}
