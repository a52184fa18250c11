package com.youku.base.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation class for properties to be saved into the database
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ForceDB {
}
