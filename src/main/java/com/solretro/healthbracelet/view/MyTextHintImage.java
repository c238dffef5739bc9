/*
 * Compound row view built in code: a title on the left, a hint text that takes the remaining width
 * and aligns right, and an optional trailing image. The constructor reads styled attributes into
 * fields. initView then creates and adds the children, and initData pushes colors, texts, sizes
 * and the image into them, so that order must be kept. The image view exists only when isShowImg
 * was true at inflation; otherwise later image setters do nothing.
 */
package com.solretro.healthbracelet.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.solretro.healthbracelet.R;

public class MyTextHintImage extends LinearLayout {
    /**
     * Created only if isShowImg is true during construction and stays null otherwise, which every
     * method using it checks.
     */
    private ImageView mImgNext;

    private TextView mTitleView;
    private TextView mHintView;
    private Context mContext;
    private int mImageId;

    // --------Attribute-------
    private int mTextTitleColor, mTextHintColor;
    private float mTextTitleSize, mTextHintSize;
    private String mTextTitleStr, mTextHintStr;
    private boolean isShowImg, isShowHint;

    /**
     * Both values are in dp and converted with dp2px; defaultTitleSize is also the default for the
     * hint size.
     */
    private int defaultTitleSize=18,padding=12;

    public MyTextHintImage(Context context) {
        this(context, null);
    }

    public MyTextHintImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTextHintImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MyTextHintImage);
        try {

            this.mTextTitleColor = a.getColor(R.styleable.MyTextHintImage_mTextTitleColor,Color.BLACK);
            this.mTextHintColor = a.getColor(R.styleable.MyTextHintImage_mTextHintColor,Color.BLACK);
            this.mTextTitleStr = a.getString(R.styleable.MyTextHintImage_mTextTitleStr);
            // Absent string attributes fall back to empty text.
            if(mTextTitleStr == null) mTextTitleStr = "";
            this.mTextHintStr = a.getString(R.styleable.MyTextHintImage_mTextHintStr);
            if(mTextHintStr == null) mTextHintStr = "";

            // getDimensionPixelSize returns pixels, matching the COMPLEX_UNIT_PX used in initData.
            // The 18dp default is converted the same way, giving 54px at density 3.
            this.mTextTitleSize = a.getDimensionPixelSize(R.styleable.MyTextHintImage_mTextTitleSize,dp2px(defaultTitleSize));
            this.mTextHintSize = a.getDimensionPixelSize(R.styleable.MyTextHintImage_mTextHintSize,dp2px(defaultTitleSize));
            this.isShowImg = a.getBoolean(R.styleable.MyTextHintImage_isShowImg,false);
            this.isShowHint = a.getBoolean(R.styleable.MyTextHintImage_isShowHint,true);
            // Without an mImageId attribute the launcher icon is used, though it appears only when
            // the image view exists.
            this.mImageId = a.getResourceId(R.styleable.MyTextHintImage_mImageId,R.mipmap.ic_launcher);
        } finally {
            a.recycle();
        }
        // initView must run first, because initData dereferences mTitleView and mHintView, which
        // initView creates.
        initView(isShowImg,isShowHint);
        initData();
    }

    private void initData() {
        mTitleView.setTextColor(this.mTextTitleColor);
        mTitleView.setText(this.mTextTitleStr);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextTitleSize);

        mHintView.setTextColor(this.mTextHintColor);
        mHintView.setText(this.mTextHintStr);
        mHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX,mTextHintSize);

        if(mImgNext != null){
            mImgNext.setImageResource(this.mImageId);
        }

    }

    private void initView(boolean isShowImg, boolean isShowHint) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The null checks create each child only once. addView below is unguarded, but initView is
        // only called from the constructor.
        if(mTitleView == null) {
            mTitleView = new TextView(mContext);
            LinearLayout.LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            mTitleView.setLayoutParams(titleParams);
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setMaxLines(1);
        }
        if(mHintView == null) {
            mHintView = new TextView(mContext);
            // Zero width with weight 1 makes the hint absorb all space between title and image.
            // Its margins are 12dp before it and 6dp after it (padding>>1).
            LinearLayout.LayoutParams hintParams = new LayoutParams(0,LayoutParams.MATCH_PARENT,1);
            hintParams.setMargins(dp2px(padding),0,dp2px(padding>>1),0);
            mHintView.setLayoutParams(hintParams);
            mHintView.setGravity(Gravity.END|Gravity.CENTER_VERTICAL);
            mHintView.setMaxLines(1);
            mHintView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if(isShowImg) {
            if (mImgNext == null){
                this.mImgNext = new ImageView(mContext);
                LinearLayout.LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
                this.mImgNext.setLayoutParams(imgLayoutParams);
            }
        }

        addView(mTitleView);
        addView(mHintView);
        if(isShowImg){
            if(mImgNext != null) addView(mImgNext);
        }
        if(isShowHint) {
            mHintView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hint's weighted space, so the image stays
            // pinned at the right edge.
            mHintView.setVisibility(INVISIBLE);
        }
    }

    public boolean isShowImg() {
        return isShowImg;
    }

    /**
     * The flag is stored even when no image view was created; visibility changes only apply to an
     * existing view.
     */
    public void setShowImg(boolean showImg) {
        this.isShowImg = showImg;

        if(mImgNext == null) {
            return;
        }
        if(isShowImg) {

            mImgNext.setVisibility(VISIBLE);
        } else {
            mImgNext.setVisibility(INVISIBLE);
        }
    }

    /**
     * Takes a View visibility constant. The flag is true only for VISIBLE, so both INVISIBLE and
     * GONE record false.
     */
    public void setShowImg(int visibility) {
        isShowImg = (visibility == VISIBLE);
        if(mImgNext != null) mImgNext.setVisibility(visibility);
    }

    public boolean isShowHint() {
        return isShowHint;
    }

    public void setShowHint(boolean showHint) {
        this.isShowHint = showHint;
        if(isShowHint) {
            mHintView.setVisibility(VISIBLE);
        } else {
            mHintView.setVisibility(INVISIBLE);
        }
    }
    public void setTextTitle(CharSequence charSequence){
        if(mTitleView != null) mTitleView.setText(charSequence);
    }
    public void setTextTitle(int StringId){
        if(mTitleView != null) mTitleView.setText(StringId);
    }
    public void setTextTitleColor(@ColorInt int color){
        if(mTitleView != null) mTitleView.setTextColor(color);
    }
    public void setTextHint(CharSequence charSequence){
        // A null sequence is ignored, keeping the current hint.
        if(mHintView != null && charSequence != null) mHintView.setText(charSequence);
    }
    public void setTextHint(int StringId){
        if(mHintView != null) mHintView.setText(StringId);
    }
    public void setTextHintColor(@ColorInt int color){
        if(mHintView != null) mHintView.setTextColor(color);
    }
    public void setImageResource(int ImageId){
        if(mImgNext != null) mImgNext.setImageResource(ImageId);
    }
    public void setVisibilityImage(int visibility){
        if(mImgNext != null) mImgNext.setVisibility(visibility);
    }

    /**
     * Returns the hint text trimmed of surrounding whitespace, or an empty string if no hint view
     * exists.
     */
    public String getText(){
        if(mHintView != null){
            return mHintView.getText().toString().trim();
        }else {
            return "";
        }
    }
    private int dp2px(float dp) {
        // applyDimension converts dp to pixels using the current display density, and the cast
        // truncates: 12dp at density 2.625 is 31.5, which becomes 31.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
