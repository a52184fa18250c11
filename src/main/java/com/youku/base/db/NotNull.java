package com.youku.base.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotation class for properties that cannot be null
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NotNull {
}
