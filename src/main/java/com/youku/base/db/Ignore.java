package com.youku.base.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation class for properties that are not to be persisted into the database
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Ignore {
}
