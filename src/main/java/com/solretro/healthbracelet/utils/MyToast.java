/*
 * Reuses one static Toast, so each new message replaces the one on screen instead of queueing
 * behind it.
 */
package com.solretro.healthbracelet.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class MyToast {
    private static Toast mToast;

    @SuppressLint("ShowToast")
    public static void makeText(Context context, CharSequence message, int duration) {

        if (mToast == null) {
            // The application context is used so the static Toast holds no reference to the
            // calling activity.
            mToast = Toast.makeText(context.getApplicationContext(), message, duration);
        } else {
            mToast.setText(message);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    public static void makeText(Context context, int msg, int duration) {
        // Resolves the string resource id, then shows it through the CharSequence overload.
        makeText(context, context.getString(msg), duration);
    }
}
