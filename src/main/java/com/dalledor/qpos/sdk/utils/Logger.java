package com.dalledor.qpos.sdk.utils;

import android.util.Log;

public class Logger {
    private static boolean sDebug = false;
    private static final String TAG = "QPos-SDK";

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void v(String msg) {
        if (sDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sDebug) {
            Log.e(TAG, msg);
        }
    }
}
