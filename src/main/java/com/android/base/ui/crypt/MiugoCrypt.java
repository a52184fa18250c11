package com.android.base.ui.crypt;

/**
 * MD5及DES加解密工具类
 *@Description <p>
 * 	MD5及DES加解密工具类(本地库实现)
 *</p>
 */
public final class MiugoCrypt {
    static {
        System.loadLibrary("mgcrypt");
    }

    protected MiugoCrypt() {
    }

	public native static String Md5Sign(String sData); // md5签名

	public native static String dodes(int mode, String data, int demonVer); // des算法加解密
}
