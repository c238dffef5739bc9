/*
 * Single-line text field that switches its content between hidden and visible password form when
 * the user taps an icon drawn at its right edge. The two icon resources come from XML attributes,
 * and the icon appears only when both are set. Releasing a touch over that right drawable flips
 * the input type and swaps the icon. The field also consumes soft-keyboard editor actions through
 * its own listener.
 */
package com.solretro.healthbracelet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.solretro.healthbracelet.R;

import java.util.Objects;

public class MyEditText extends AppCompatEditText implements TextView.OnEditorActionListener,View.OnTouchListener{
    /**
     * Resource ids read from pwdShowImageOn and pwdShowImageOff. A value of 0 means the attribute
     * was absent, and it disables the toggle icon.
     */
    private int showPwdOn=0, showPwdOff=0;
    private Context mContext;
    private static String TAG="MyEditText";
    @SuppressLint("ClickableViewAccessibility")
    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyEditText);
        try {

            this.showPwdOn = a.getResourceId(R.styleable.MyEditText_pwdShowImageOn, 0);
            this.showPwdOff = a.getResourceId(R.styleable.MyEditText_pwdShowImageOff, 0);
        } finally {
            a.recycle();
        }

        // Starts in the hidden state, which shows the off icon when both resources exist.
        setShowPwdImage(false);
        setLines(1);
        setOnTouchListener(this);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnEditorActionListener(this);
    }

    public MyEditText(Context context) {
        // Routes through the two-argument constructor so the editTextStyle theme attribute still
        // applies as the default style.
        this(context, null);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(getCompoundDrawables()[2]!=null) {
                // The release must fall within the right drawable's intrinsic width, measured
                // inward from the right padding edge. The bounds set in setShowPwdImage are 10dp
                // wider than that.
                if (event.getX() > getWidth() - getPaddingRight() - getCompoundDrawables()[2].getIntrinsicWidth()) {
                    if (getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        setShowPwdImage(false);

                    } else {
                        setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        setShowPwdImage(true);
                    }
                    // 光标停留在尾部
                    setSelection(Objects.requireNonNull(getText()).length());
                }
            }

        }
        // Returning false lets the normal EditText touch handling still run, so focus and cursor
        // placement work alongside the toggle.
        return false;
    }

    private void setShowPwdImage(boolean isshowPwd) {
        if(this.showPwdOn == 0 || this.showPwdOff == 0) return;

        Drawable drawable;
        if(isshowPwd) {
            drawable = getResources().getDrawable(this.showPwdOn);
        } else {
            drawable = getResources().getDrawable(this.showPwdOff);
        }
        // Bounds grow 10dp past the icon's minimum size in each dimension. setCompoundDrawables
        // needs explicit bounds, unlike its WithIntrinsicBounds variant.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() + dpToPx(10), drawable.getMinimumHeight() + dpToPx(10));

        // -------------------[0]=left, 1=top, 2=right, 3=bottom--
        setCompoundDrawables(null, null, drawable, null);
    }

    private int dpToPx(float dp) {
        float density = this.mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10dp at density 2.75 is 27.5, which becomes 28 instead of
        // truncating to 27.
        return (int)(dp * density + 0.5f);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes every editor action, so default IME handling is skipped. Only
        // media-next key events fall through.
        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_NEXT) {
            return false;
        }
        return true;
    }
}
