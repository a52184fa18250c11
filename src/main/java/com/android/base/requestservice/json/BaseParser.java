/*
 * Converts a data string into a value of type T for callers.
 */
package com.android.base.requestservice.json;

public interface BaseParser<T> {
	public abstract T parse(String data);
}
