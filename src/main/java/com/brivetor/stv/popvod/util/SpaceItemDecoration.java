/*
 * Gives every RecyclerView item, including the last one, the same right offset and adds nothing on
 * the other sides.
 */
package com.brivetor.stv.popvod.util;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int rightSpacing;

    public SpaceItemDecoration(int rightSpacing){
        this.rightSpacing = rightSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = rightSpacing;
    }
}
