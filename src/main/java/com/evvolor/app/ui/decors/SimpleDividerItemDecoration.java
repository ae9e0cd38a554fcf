/*
 * Leaves a gap under each row in getItemOffsets and paints a divider into that gap in onDraw; both
 * use the same last-row test, so they stay in step.
 */
package com.evvolor.app.ui.decors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.photo.fly.app.R;
import com.evvolor.app.utils.DisplayUtils;

/**
 * A 1dp line under every row except the last, across the list's width inside its padding.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint;
    private final int height;

    public SimpleDividerItemDecoration(Context context) {
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.divider));
        // The cast truncates, so any fractional pixel size from dpToPx is dropped.
        height = (int) DisplayUtils.dpToPx(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With five items, positions 0 to 3 get a bottom inset and position 4 gets none; a view
        // reporting NO_POSITION (-1) also falls below the limit and gets the inset.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Computed once, since every divider spans the same width inside the list's horizontal
        // padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // Follows the row while it animates.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                c.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
