package com.android.base;

/**
 * 本项目BASE库使用的资源定义类
 * <br>
 *
 */
public final class R {
	
}
