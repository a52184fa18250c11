// Stand-in for jjdxm-update (com.dou361.update): told when a check finds nothing newer or fails.
package com.dou361.update.listener;

public interface UpdateListener {
	void noUpdate();

	/** code: the HTTP status, -1 when the address could not be reached, -2 for an answer not understood, -3 with no address set. */
	void onCheckError(int code, String errorMsg);
}
