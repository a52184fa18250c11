/*
 * Lazily creates one shared IShare, an UmengShareImpl, on the first getInstance call and returns
 * that same object on every later call.
 */
package com.youku.libumeng;

import com.youku.libumeng.share.IShare;
import com.youku.libumeng.share.UmengShareImpl;

public class ShareManager {

    private ShareManager() {
    }

    private static IShare sInstance;

    public static IShare getInstance() {
        if (sInstance == null) {
            synchronized (ShareManager.class) {
                if (sInstance == null) {
                    sInstance = new UmengShareImpl();
                }
            }
        }
        return sInstance;
    }
}
