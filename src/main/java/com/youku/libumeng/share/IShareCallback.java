/*
 * Share outcomes reported per platform; cancel is the only one that carries no platform.
 */
package com.youku.libumeng.share;

import com.youku.libumeng.THIRD_TYPE;

public interface IShareCallback {
    public void onSuccess(THIRD_TYPE share_media);
    public void onError(THIRD_TYPE share_media);
    public void onCancel();
    public void onShare(THIRD_TYPE share_media);
}
