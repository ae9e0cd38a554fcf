package com.evvolor.app.ui.decors;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every grid cell the same side and bottom gaps. Cells in the first row also get extra top
 * space.
 */
public class GridItemOffset extends RecyclerView.ItemDecoration {
    private int itemOffset;
    private int first;
    private int rowCount;

    private GridItemOffset(int itemOffset, int first, int rowCount) {
        this.itemOffset = itemOffset;
        this.first = first;
        this.rowCount = rowCount;
    }

    /**
     * @param context              context used to resolve the dimensions
     * @param resIdAllPerimeterPad resource of dimension for regular side-paddings
     * @param resIdTopPerimeterPad resource of dimension of padding from top
     * @param spanCount            quantity of row Items
     */
    public GridItemOffset(Context context, @DimenRes int resIdAllPerimeterPad, @DimenRes int resIdTopPerimeterPad, int spanCount) {
        this(context.getResources().getDimensionPixelSize(resIdAllPerimeterPad),
                context.getResources().getDimensionPixelSize(resIdTopPerimeterPad),
                spanCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Positions below rowCount form the first row. With itemOffset 8 and first 16, a first-row
        // cell gets top 24 and bottom 16, and any other cell gets top 0 and bottom 16.
        // Neighbouring columns sit 16 apart, the same as the gap between rows.
        if (itTopRow(parent.getChildLayoutPosition(view))) {
            outRect.set(itemOffset, itemOffset + first, itemOffset, itemOffset * 2);
        } else {
            outRect.set(itemOffset, 0, itemOffset, itemOffset * 2);
        }
    }

    private boolean itTopRow(int childLayoutPosition) {
        return childLayoutPosition < rowCount;
    }
}
