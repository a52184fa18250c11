/*
 * Adds an empty onStart hook, so subclasses override it only when needed.
 */
package com.youku.libumeng.share;

public abstract class ShareCallback implements IShareCallback{

	public void onStart(){
	}

}
