/*
 * Marks table classes; an empty name lets NameHelper derive it from the class name.
 */
package com.youku.base.db;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {

    public String name() default "";

}
