/*
 * Single-method contract for objects that release their resources when dispose is called.
 */
package com.android.base.ui.widget.imagezoom.utils;

public interface IDisposable {
	void dispose();
}
