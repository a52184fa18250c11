package com.youku.android.gztelecom.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 新浪微博客户端分享完后返回第三方应用接收类
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
