// Stand-in for jjdxm-update (com.dou361.update): told when the user turns down an offered update.
package com.dou361.update.listener;

public interface ForceListener {
	/** force is true when the update was marked as required. */
	void onUserCancel(boolean force);
}
