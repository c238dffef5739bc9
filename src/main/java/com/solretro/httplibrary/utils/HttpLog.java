/*
 * Wraps android.util.Log with a global on/off switch and a default tag, and puts a timestamp and
 * the calling class, method, file and line in front of most messages. Each level has a method that
 * takes a tag and a shorthand that passes the stored tag. Both go through logContent, which
 * locates the first stack frame outside this class and hands it to getLogContent for formatting.
 * Nothing is logged until init is called with true.
 */
package com.solretro.httplibrary.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpLog {
    private static String TAG = "TagHttp";
    /**
     * Off by default, so every logging call does nothing until init(true) or init(true, tag) runs.
     */
    private static boolean isLog=false;

    /**
     * 初始化
     *
     * @param trueOrFalse 是否开启LOG
     */
    public static void init(boolean trueOrFalse) {
        isLog = trueOrFalse;
    }

    /**
     * 初始化
     *
     * @param trueOrFalse 是否开启LOG
     * @param setTag      标签
     */
    public static void init(boolean trueOrFalse, String setTag) {
        isLog = trueOrFalse;
        // Replaces the tag used by all later calls to the one-argument methods.
        TAG = setTag;
    }

    /**
     * The TAG parameter hides the stored field, so the given tag applies to this call only.
     */
    public static void v(String TAG, String content) {
        if (isLog) {
            logContent(TAG, content, Log.VERBOSE);
        }
    }

    public static void v(String content) {
        v(TAG, content);
    }

    public static void e(String TAG, String content) {
        if (isLog) {
            logContent(TAG, content, Log.ERROR);
        }
    }

    public static void e(String content) {
        e(TAG, content);
    }

    public static void w(String TAG, String content) {
        if (isLog) {
            logContent(TAG, content, Log.WARN);
        }
    }

    public static void w(String content) {
        w(TAG, content);
    }

    public static void i(String TAG, String content) {
        if (isLog) {
            logContent(TAG, content, Log.INFO);
        }
    }

    public static void i(String content) {
        i(TAG, content);
    }

    public static void d(String TAG, String content) {
        if (isLog) {
            logContent(TAG, content, Log.DEBUG);
        }
    }

    public static void d(String content) {
        d(TAG, content);
    }

    private static void logContent(String TAG, String content, int logType) {
        // Captured here, inside HttpLog, so the frames of this class sit above the caller's frame
        // and can be skipped.
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int stackOffset = getStackOffset(stackTrace);
        int count;
        // Normally count is 1: if the first frame outside HttpLog is at index 5, the offset is 4
        // and the loop logs frame 5 once.
        if (stackOffset + 1 > stackTrace.length) {
            count = stackTrace.length - stackOffset - 1;
        } else {
            count = 1;
        }
        for (int i = count; i > 0; i--) {
            int stackIndex = i + stackOffset;
            // Skips an index that would fall past the end of the trace.
            if (stackIndex >= stackTrace.length) {
                continue;
            }
            StackTraceElement stackTraceElement = stackTrace[stackIndex];
            // Verbose and unknown levels log the bare content without the caller header.
            switch (logType) {
                case Log.DEBUG:
                    Log.d(TAG, getLogContent(content, stackTraceElement));
                    break;
                case Log.ERROR:
                    Log.e(TAG, getLogContent(content, stackTraceElement));
                    break;
                case Log.VERBOSE:
                default:
                    Log.v(TAG, content);
                    break;
                case Log.WARN:
                    Log.w(TAG, getLogContent(content, stackTraceElement));
                    break;
                case Log.INFO:
                    Log.i(TAG, getLogContent(content, stackTraceElement));
            }
        }
    }

    private static String getLogContent(String Content,StackTraceElement stackTraceElement){
        // A new formatter is built on every call because a SimpleDateFormat must not be shared
        // between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time =  sdf.format(new Date());
        return  "\n-------------------------------------------------------"
                +"\n|"+time
                +"\n|"+getSimpleClassName(stackTraceElement.getClassName())+"."+stackTraceElement.getMethodName()
                +"  ("+stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + ")"
                +"\n||==>"+Content
                +"\n-------------------------------------------------------"
                +"\n";
    }

    private static int getStackOffset(StackTraceElement[] trace) {
        // Scans from index 2 and returns i - 1, so the caller adds 1 to reach the first frame not
        // from HttpLog; -1 means every scanned frame belongs to HttpLog.
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(HttpLog.class.getName())) {
                return i - 1;
            }
        }
        return -1;
    }
    private static String getSimpleClassName(String name) {
        // Keeps the text after the last dot, so com.a.Main gives Main; with no dot lastIndexOf is
        // -1 and the whole name is kept.
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

}
