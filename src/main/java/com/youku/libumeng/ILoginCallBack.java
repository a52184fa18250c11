package com.youku.libumeng;

import com.youku.libumeng.vo.UserAuthInfo;

/**
 * 第三方登录回调
 */
public interface ILoginCallBack {

    /**
     * 成功后回调
     */
    void onLoginSuccessBack(THIRD_TYPE type, UserAuthInfo mUserAuthInfo);

    /**
     * 失败后回调
     */
    void onLoginFailBack(THIRD_TYPE type, String msg);

}
