/*
 * Empty marker interface for objects whose methods ActionProxy calls by name.
 */
package com.android.base.webview.interaction.interfaces;

public interface Action {

}
