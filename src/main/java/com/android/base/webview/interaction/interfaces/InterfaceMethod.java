/*
 * Runtime-retained method annotation whose value is the name ActionProxy dispatches under.
 * ActionProxy does not read the alternates.
 */
package com.android.base.webview.interaction.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InterfaceMethod {
	String value();

	String[] alternate() default {};
}
