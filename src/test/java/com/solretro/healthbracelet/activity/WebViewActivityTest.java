/*
 * Opens the web screen the way the app does, from the intent that AppStart.startWeb starts, and
 * checks through the shadow WebView which URL it loaded and which title it shows.
 */
package com.solretro.healthbracelet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.utils.AppStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web screen, opened by AppStart.startWeb, loads the URL (http:// added when missing) and
 * shows the title.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * LoginActivity serves only as the starting context; the started intent is checked to target
     * WebViewActivity and then launches it, so the extras reach the screen exactly as startWeb put
     * them.
     */
    private WebViewActivity open(String title, String url) {
        // The app opens it from its login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppStart.startWeb(login, title, url, 0);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsUrlAndShowsTitle() {
        WebViewActivity activity = open("Terms", "agreement.example/terms.html");
        assertEquals("http://agreement.example/terms.html",
                shadowOf((WebView) activity.findViewById(R.id.web_public_web)).getLastLoadedUrl());
        assertEquals("Terms", ((TextView) activity.findViewById(R.id.tv_top_title)).getText().toString());

        // A URL that already has a scheme, here https, is loaded unchanged.
        activity = open("Privacy", "https://agreement.example/privacy.html");
        assertEquals("https://agreement.example/privacy.html",
                shadowOf((WebView) activity.findViewById(R.id.web_public_web)).getLastLoadedUrl());
    }
}
