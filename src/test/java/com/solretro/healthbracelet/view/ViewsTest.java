/*
 * Checks two custom views under Robolectric: the login screen's password field, whose right-hand
 * icon toggles masking, and the row view built from an attribute set. Synthetic touch events drive
 * the toggle. The result is read back through the transformation method and the resource id the
 * icon was created from.
 */
package com.solretro.healthbracelet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solretro.healthbracelet.R;
import com.solretro.healthbracelet.TestEnv;
import com.solretro.healthbracelet.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The password eye of the login screen, and the row view built from XML attributes.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Sends only an ACTION_UP at x and at the vertical middle; the test relies on the field acting
     * on the up event alone.
     */
    private static void tapAt(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    /**
     * Index 2 of getCompoundDrawables is the right drawable; the shadow gives the resource id it
     * was loaded from.
     */
    private static int eyeIcon(MyEditText pwd) {
        return shadowOf(pwd.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static boolean hidden(MyEditText pwd) {
        return pwd.getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    @Test
    public void passwordEyeTogglesTextAndIcon() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MyEditText pwd = activity.findViewById(R.id.et_login_pwd);
        pwd.setText("secret");
        assertTrue(hidden(pwd));
        assertEquals(R.mipmap.pwd_show_off, eyeIcon(pwd));

        // A tap in the middle misses the icon and leaves the text masked.
        tapAt(pwd, pwd.getWidth() / 2f);
        assertTrue(hidden(pwd));

        // width - 1 is the last pixel column, inside the right drawable, so this tap toggles.
        tapAt(pwd, pwd.getWidth() - 1);
        assertFalse(hidden(pwd));
        assertEquals(R.mipmap.pwd_show_on, eyeIcon(pwd));
        // Only the masking changes; the text itself is kept.
        assertEquals("secret", pwd.getText().toString());

        tapAt(pwd, pwd.getWidth() - 1);
        assertTrue(hidden(pwd));
        assertEquals(R.mipmap.pwd_show_off, eyeIcon(pwd));
    }

    @Test
    public void rowTakesItsAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mTextTitleStr, "Name")
                .addAttribute(R.attr.mTextTitleColor, "#FF0000")
                .addAttribute(R.attr.mTextHintStr, "Ann")
                .addAttribute(R.attr.isShowImg, "true")
                .addAttribute(R.attr.mImageId, "@mipmap/date_next_ic")
                .build();
        // With the image shown the row has three children: title, hint text and image.
        MyTextHintImage row = new MyTextHintImage(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(3, row.getChildCount());
        TextView title = (TextView) row.getChildAt(0);
        assertEquals("Name", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        assertEquals("Ann", row.getText());
        assertEquals(R.mipmap.date_next_ic, shadowOf(((ImageView) row.getChildAt(2)).getDrawable()).getCreatedFromResId());

        attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.mTextTitleStr, "Name")
                .addAttribute(R.attr.isShowHint, "false")
                .addAttribute(R.attr.isShowImg, "false")
                .build();
        row = new MyTextHintImage(RuntimeEnvironment.getApplication(), attrs);
        assertEquals(2, row.getChildCount());
        // With isShowHint false the hint is INVISIBLE, not GONE, so it still takes its place; with
        // isShowImg false the image is left out, leaving two children.
        assertEquals(View.INVISIBLE, row.getChildAt(1).getVisibility());
    }
}
