/*
 * Refresh container that yields horizontal drags to a nested pager while keeping vertical pulls
 * for the refresh gesture. It records the touch-down point. Once a move travels horizontally past
 * the touch slop and farther than vertically, it stops intercepting until the gesture ends.
 */
package com.solretro.healthbracelet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Android SwipeRefreshLayout与ViewPager嵌套时的滑动冲突处理
 */
public class VpSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX, startY;

    private boolean mIsVpDragger;
    /**
     * System touch slop in pixels: the minimum horizontal travel before a drag counts as a pager
     * swipe.
     */
    private final int mTouchSlop;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 获取ViewConfiguration
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // After a horizontal drag is detected, every remaining move of that gesture goes
                // to the child without re-testing.
                if (mIsVpDragger) {
                    return false;
                }

                final float endY = ev.getY();
                final float endX = ev.getX();
                float disX = Math.abs(endX - startX);
                float disY = Math.abs(endY - startY);
                // 如果X轴位移大于Y轴位移，那么将事件交给ViewPager处理。
                if (disX > mTouchSlop && disX > disY) {
                    mIsVpDragger = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset on release or cancel; ACTION_DOWN also resets it for the next gesture.
                mIsVpDragger = false;
                break;

            default:
                break;
        }

        // 如果是Y轴位移大于X轴，事件交给SwipeRefreshLayout处理。
        return super.onInterceptTouchEvent(ev);
    }
}
