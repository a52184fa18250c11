/*
 * Forwards messages to android.util.Log at verbose, debug, info, warn or error level, using either
 * a caller-supplied tag or the fixed TAG. Every public method funnels into outCLog. outCLog drops
 * everything while DEBUG is false and anything below outCLogLevel, then dispatches on the level
 * number.
 */
package com.android.base.util;

/**
 * 日志输出类
 */
@Deprecated
public class CLog {
    /**
     * 是否开启DEBUG模式
     */
    public static boolean DEBUG = true;

    /**
     * Levels are ordered from 1 to 5 so outCLog can filter with a single comparison. With
     * outCLogLevel at VERBOSE, all five levels pass.
     */
    protected static final int LOGLEVEL_VERBOSE = 1;
    protected static final int LOGLEVEL_DEBUG = 2;
    protected static final int LOGLEVEL_INFO = 3;
    protected static final int LOGLEVEL_WARN = 4;
    protected static final int LOGLEVEL_ERROR = 5;
    protected static final int outCLogLevel = LOGLEVEL_VERBOSE;
    private static final String TAG = "MIUGO";

    public static void d(String tag,String msg) {
        outCLog(LOGLEVEL_DEBUG,tag, msg);
    }
    /**
     * The Object overloads call toString first, so a null message throws NullPointerException even
     * when DEBUG is false.
     */
    public static void d(String tag,Object msg) {
        outCLog(LOGLEVEL_DEBUG,tag, msg.toString());
    }
    public static void i(String tag,String msg) {
        outCLog(LOGLEVEL_INFO,tag, msg);
    }

    public static void v(String tag,String msg) {
        outCLog(LOGLEVEL_VERBOSE,tag, msg);
    }

    public static void w(String tag,String msg) {
        outCLog(LOGLEVEL_WARN,tag, msg);
    }

    public static void e(String tag,String msg) {
        outCLog(LOGLEVEL_ERROR,tag, msg);
    }

    public static void d(String message){
        outCLog(LOGLEVEL_DEBUG,TAG,message);
    }
    public static void d(Object message){
        outCLog(LOGLEVEL_DEBUG,TAG,message.toString());
    }
    public static void i(String message){
        outCLog(LOGLEVEL_INFO,TAG,message);
    }

    public static void v(String message){
        outCLog(LOGLEVEL_VERBOSE,TAG,message);
    }

    public static void w(String message){
        outCLog(LOGLEVEL_WARN,TAG,message);
    }

    public static void e(String message){
        outCLog(LOGLEVEL_ERROR,TAG,message);
    }

    protected static void outCLog(int nLevel, String tag, String msg) {
        if(!DEBUG){
            return;
        }
        if (nLevel < outCLogLevel) {
            return;
        }

        // A level outside 1 to 5 that passes the threshold matches no case and is silently
        // dropped.
        switch (nLevel) {
            case LOGLEVEL_VERBOSE:
                android.util.Log.v(tag, msg);
                break;

            case LOGLEVEL_DEBUG:
                android.util.Log.d(tag, msg);
                break;
            case LOGLEVEL_INFO:
                android.util.Log.i(tag, msg);
                break;

            case LOGLEVEL_WARN:
                android.util.Log.w(tag, msg);
                break;

            case LOGLEVEL_ERROR:
                android.util.Log.e(tag, msg);
                break;
        }
    }

}
