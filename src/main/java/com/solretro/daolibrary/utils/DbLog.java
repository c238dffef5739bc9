/*
 * Wraps android.util.Log behind a global on/off switch and tag, and decorates each message with a
 * time stamp plus the class, method, file and line of the code that called it. Each public level
 * method checks isLog and passes the message to logContent. logContent reads the current thread's
 * stack, uses getStackOffset to skip DbLog's own frames, and formats the caller frame with
 * getLogContent. Because isLog and TAG are static, any init call changes output for every user in
 * the process.
 */
package com.solretro.daolibrary.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 数据库日志打印工具
 */
public class DbLog {
    private static String TAG = "TagDB";
    private static boolean isLog = false;//是否打印LOG(默认不打印)

    public static void init(boolean log) {
        isLog = log;
    }

    public static void init(boolean log, @NonNull String tag) {
        isLog = log;
        TAG = tag;
    }

    public static void v(String msg) {
        if (isLog) {
            logContent(TAG, msg, Log.VERBOSE);
        }

    }

    public static void e(String msg) {
        if (isLog) {
            logContent(TAG, msg, Log.ERROR);
        }
    }

    public static void w(String msg) {
        if (isLog) {
            logContent(TAG, msg, Log.WARN);
        }

    }

    public static void i(String msg) {
        if (isLog) {
            logContent(TAG, msg, Log.INFO);
        }

    }

    public static void d(String msg) {
        if (isLog) {
            logContent(TAG, msg, Log.DEBUG);
        }

    }

    private static void logContent(String tag, String msg, int level) {
        // Frames of the stack walk and of DbLog itself come first, so the caller sits further down
        // the array.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        int stackOffset = getStackOffset(elements);
        int count;
        // In the usual case count is 1, and the loop prints only the single frame at stackOffset +
        // 1.
        if (stackOffset + 1 > elements.length){
            count = elements.length - stackOffset - 1;
        }else {
            count = 1;
        }
        StackTraceElement element;
        while (count > 0) {
            int i = count + stackOffset;
            if (i < elements.length){
                element = elements[i];
                switch (level) {
                    case Log.DEBUG:
                        Log.d(tag, getLogContent(msg, element));
                        break;
                    case Log.ERROR:
                        Log.e(tag, getLogContent(msg, element));
                        break;
                    case Log.INFO:
                        Log.i(tag, getLogContent(msg, element));
                        break;
                    case Log.WARN:
                        Log.w(tag, getLogContent(msg, element));
                        break;
                    default:
                        // VERBOSE and any unmatched level print the bare message, without the
                        // framed caller details.
                        Log.v(tag, msg);
                        break;
                }
            }
            count--;
        }
    }

    @NonNull
    private static String getLogContent(String msg, StackTraceElement element) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n").append("-------------------------------------------------------").append("\n");
        builder.append("|").append(getCurDate()).append("\n");
        // Produces a line such as MainActivity.onCreate  (MainActivity.java:42) from the caller
        // frame.
        builder.append("|").append(getSimpleClassName(element.getClassName())).append(".").append(element.getMethodName()).append("  (").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")\n");
        builder.append("||==>").append(msg).append("\n");
        builder.append("-------------------------------------------------------").append("\n");
        return builder.toString();
    }

    private static int getStackOffset(StackTraceElement[] elements) {
        // Skips indexes 0 and 1 and returns the index of the last DbLog frame, so the caller is
        // one past it. For example, if indexes 2 and 3 are DbLog and 4 is not, it returns 3. If no
        // frame from 2 onward is outside DbLog, it returns -1.
        int index = 2;
        while (index < elements.length) {
            StackTraceElement element = elements[index];
            if (!element.getClassName().equals(DbLog.class.getName())) {
                return --index;
            }
            index++;
        }
        return -1;
    }

    private static String getCurDate() {
        // Creating the formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, across threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    private static String getSimpleClassName(@NonNull String name) {
        // Keeps the text after the last dot; a name without a dot comes back whole, because
        // lastIndexOf gives -1.
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }

}
