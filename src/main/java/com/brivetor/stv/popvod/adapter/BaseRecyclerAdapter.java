/*
 * Base for the list adapters. It holds the item list and context, reports the list size as the
 * item count, and passes each bind to bindItem with the holder cast to the subclass holder type.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder, T> extends RecyclerView.Adapter<BaseViewHolder> {
    public ArrayList<T> items;
    public Context mContext;

    public BaseRecyclerAdapter(Context context, ArrayList<T> data) {
        // The caller's list is kept by reference, so edits to it show once a notify call is made.
        items = data;
        mContext = context;
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (items != null ? items.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so with stable ids turned on, row 3 always has id 3 whatever
        // item sits there.
        return position;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // This is an unchecked cast: onCreateViewHolder must return the holder type that bindItem
        // casts to.
        bindItem((VH) holder, position);
    }

    /**
     * 子类实现这个方法进行item的数据绑定
     *
     * @param holder VH
     * @param position int
     */
    protected abstract void bindItem(VH holder, int position);


    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }
}
