package com.brivetor.stv.popvod.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RightSpacingExceptThreeFourDecoration extends RecyclerView.ItemDecoration {
    private int rightSpacing;
    private int bottomSpacing;

    public RightSpacingExceptThreeFourDecoration(int rightSpacing, int bottomSpacing){
        this.rightSpacing = rightSpacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views for which getChildAdapterPosition returns 3 or 4 get no right gap; every other view gets rightSpacing.
        // All views get bottomSpacing.
        if (parent.getChildAdapterPosition(view) == 3 ||
                parent.getChildAdapterPosition(view) == 4){
            outRect.right = 0;
        } else {
            outRect.right = rightSpacing;
        }

        outRect.bottom = bottomSpacing;
    }
}
