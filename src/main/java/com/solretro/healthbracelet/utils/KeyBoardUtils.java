/*
 * Shows and hides the soft keyboard for an activity or an EditText, and throttles clicks through
 * one static timestamp shared by all callers.
 */
package com.solretro.healthbracelet.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    private static long lastClickTime;
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Returns quietly if there is no activity, no focused view or no window token; HIDE_NOT_ALWAYS
     * leaves a keyboard the user opened explicitly on screen.
     */
    public static void hide(InputMethodManager inputMethodManager, Activity activity) {
        if (activity == null || activity.getCurrentFocus() == null ||
                activity.getCurrentFocus().getWindowToken() == null)
            return;
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void openKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    public static void closeKeybord(EditText mEditText, Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    /**
     * Returns true only when at least 1000 ms have passed since the previous call. The very first
     * call is true, because lastClickTime starts at 0. The timestamp is updated even when the
     * result is false, so taps at 0, 500 and 1000 ms give true, false, false.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean flag = (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME);
        lastClickTime = currentTime;
        return flag;
    }

}
