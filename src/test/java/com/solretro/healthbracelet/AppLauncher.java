/*
 * Starts GuideActivity under Robolectric against TestEnv's server, or the one named by the
 * http.api property, with one virtual bracelet registered. It then lets two seconds of main-looper
 * time pass, builds the activity GuideActivity started, and prints the visible texts of both
 * screens. launch asserts nothing; it is for looking at the app.
 */
package com.solretro.healthbracelet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pingwang.bluetoothlib.service.BleConnectService;
import com.solretro.healthbracelet.activity.GuideActivity;
import com.solretro.httplibrary.config.HttpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubdevice.VirtualBracelet;

/**
 * Starts the app in its host (Robolectric): the Application and GuideActivity, with the stand-in
 * server (in-process, or the one at -Dhttp.api=URL) and a stand-in bracelet in reach, and prints the
 * screen it reaches. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestEnv.setUp();
        String api = System.getProperty("http.api");
        if (api != null) {
            // Replaces the base URL TestEnv.setUp set; RetrofitUtils builds a new Retrofit per
            // call, so later requests go there.
            HttpConfig.init(api);
        }
        BleConnectService.registerDevice(new VirtualBracelet("C4:7C:8D:00:00:01", "BW01", -50));
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        print(guide);
        // Runs whatever GuideActivity posted to fall due within 2000 ms. If no activity was
        // started by then, next is null and the following line throws.
        TestEnv.idleFor(2000);
        Intent next = shadowOf(guide).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(screen);
        TestEnv.tearDown();
    }

    private static void print(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + text);
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view hides its whole subtree, so the method returns before reading
        // its text or children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
