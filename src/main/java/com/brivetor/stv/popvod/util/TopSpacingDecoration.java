package com.brivetor.stv.popvod.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    private int topSpacing;

    public TopSpacingDecoration(int topSpacing){
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the view for which getChildAdapterPosition returns 0 gets topSpacing. Top is set explicitly on both
        // branches, so other views always get 0.
        if (parent.getChildAdapterPosition(view) == 0){
            outRect.top = topSpacing;
        } else {
            outRect.top = 0;
        }
    }
}
