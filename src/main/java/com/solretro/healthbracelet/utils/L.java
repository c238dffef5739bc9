/*
 * Static logging front end that stays silent until init(true) is called. Each level method, with
 * or without an explicit tag, passes to logContent. logContent walks the current stack to find the
 * first frame outside this class. It then writes the message inside a box holding the current time
 * and that caller's class, method, file and line.
 */
package com.solretro.healthbracelet.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class L {
    /**
     * Tag used by every one-argument overload.
     */
    private static String TAG = "TagOther";
    /**
     * False by default, so every public method does nothing until init(true) runs.
     */
    private static boolean isLog = false;

    public static void init(boolean log) {
        isLog = log;
    }

    public static void v(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, Log.VERBOSE);
        }
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, Log.ERROR);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, Log.WARN);
        }
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, Log.INFO);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isLog) {
            logContent(tag, msg, Log.DEBUG);
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    private static void logContent(String content) {
        logContent("", content, Log.INFO);
    }

    /**
     * count is 1, so at most one frame is logged: the frame at stackOffset + 1, which is the first
     * caller outside L. If the offset is -1 the index is 0. The branch below makes count zero or
     * less when the offset runs past the trace, and then nothing is printed.
     */
    private static void logContent(String tag, String content, int level) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int stackOffset = getStackOffset(stackTrace);
        int count = 1;
        if (stackOffset + 1 > stackTrace.length) {
            count = stackTrace.length - stackOffset - 1;
        }
        while (count > 0) {
            // 打印log
            int index = count + stackOffset;
            if (index < stackTrace.length) {
                StackTraceElement targetElement = stackTrace[index];
                switch (level) {
                    case Log.DEBUG:
                        Log.d(tag, getLogContent(content, targetElement));
                        break;
                    case Log.ERROR:
                        Log.e(tag, getLogContent(content, targetElement));
                        break;
                    case Log.WARN:
                        Log.w(tag, getLogContent(content, targetElement));
                        break;
                    case Log.INFO:
                        Log.i(tag, getLogContent(content, targetElement));
                        break;
                    // Log.VERBOSE has no case of its own, so v() lands here and prints only the
                    // raw content, without the time and caller box.
                    default:
                        Log.v(tag, content);
                        break;
                }
            }
            count--;
        }
    }

    private static String getLogContent(String content, StackTraceElement targetElement) {
        // A new formatter is built on each call, in the device's default locale, so nothing is
        // shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        return "\n-------------------------------------------------------\n" +
                "|" + sdf.format(new Date()) + "\n" +
                "|" + getSimpleClassName(targetElement.getClassName()) + "." + targetElement.getMethodName()
                + "  (" + targetElement.getFileName() + ":" + targetElement.getLineNumber() + ")\n" +
                "||==>" + content +
                "\n-------------------------------------------------------\n";
    }

    /**
     * Skips the first two frames and returns the index just before the first frame whose class is
     * not L, or -1 if every frame belongs to L. For a trace where indices 2 to 4 are L frames and
     * 5 is the caller, it returns 4, and logContent prints frame 5.
     */
    private static int getStackOffset(StackTraceElement[] trace) {
        for (int i = 2; i < trace.length; i++) {
            if (!trace[i].getClassName().equals(L.class.getName())) {
                return i - 1;
            }
        }
        return -1;
    }

    private static String getSimpleClassName(@NonNull String name) {
        // A name with no dot gives -1 here, so the whole name is returned; "a.b.Outer$Inner" gives
        // "Outer$Inner".
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }
}
