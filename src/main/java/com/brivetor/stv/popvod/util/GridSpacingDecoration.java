package com.brivetor.stv.popvod.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int rightSpacing;
    private int bottomSpacing;
    private int spanCount;

    public GridSpacingDecoration(int rightSpacing, int bottomSpacing, int spanCount) {
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items where (getChildAdapterPosition(view) + 1) is a multiple of spanCount get no right gap, e.g. spanCount
        // 4: values 3, 7, 11. A spanCount of 0 throws ArithmeticException.
        if ((parent.getChildAdapterPosition(view) + 1) % spanCount == 0) {
            outRect.right = 0;
        } else {
            outRect.right = rightSpacing;
        }

        outRect.bottom = bottomSpacing;
    }
}
