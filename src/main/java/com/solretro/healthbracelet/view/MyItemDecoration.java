/*
 * Draws a divider of mHeight pixels in one colour between the items of a linearly laid out
 * RecyclerView. getItemOffsets reserves the gap below each item (vertical) or to its right
 * (horizontal), and onDraw fills that gap with mPaint. Both call isLast, so the last item gets
 * neither a gap nor a line.
 */
package com.solretro.healthbracelet.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线: 在相邻两项之间画一条指定高度(px)和颜色的线
 */
public class MyItemDecoration extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mHeight;
    private final Paint mPaint;

    /**
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     * @param height      线的粗细 px
     * @param color       线的颜色
     */
    public MyItemDecoration(Context context, int orientation, int height, int color) {
        mOrientation = orientation;
        mHeight = height;
        // The line is drawn as a filled rectangle, not a stroke.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (isLast(view, parent, state)) {
            // The last item, and a view with no adapter position such as one being removed,
            // reserve no space.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            // The child's trailing margin is added, so the line starts just past the margin,
            // inside the reserved gap.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft();
                // The line spans the parent's content width, not the child's.
                int right = parent.getWidth() - parent.getPaddingRight();
                // For a child bottom of 200, bottom margin 8 and height 2, the rectangle covers y
                // 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(left, top, right, top + mHeight, mPaint);
            } else {
                int top = parent.getPaddingTop();
                int bottom = parent.getHeight() - parent.getPaddingBottom();
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, top, left + mHeight, bottom, mPaint);
            }
        }
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items in the state, position 4 is last. NO_POSITION also counts as last, so
        // detached views get no divider.
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }
}
