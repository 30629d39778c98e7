/*
 * Common holder type that the recycler adapters' holders extend, so one base adapter can bind them
 * all.
 */
package com.brivetor.stv.popvod.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
