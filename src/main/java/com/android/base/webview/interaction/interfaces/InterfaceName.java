/*
 * Runtime-retained annotation holding a name plus optional alternate names, with no target
 * restriction.
 */
package com.android.base.webview.interaction.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface InterfaceName {
	String value();

	String[] alternate() default {};
}
