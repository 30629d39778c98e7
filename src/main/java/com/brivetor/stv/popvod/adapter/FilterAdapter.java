/*
 * Lists the names of TagTypeBean.TagBean entries as focusable filter tags. The tag at
 * selectedPosition is drawn in yellow and the rest in white. The caller marks a tag through
 * setSelectedPosition, which stores the index and rebinds that row. A click passes the holder's
 * last bound position and its TextView to the OnFilterClickListener.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.stv.popvod.R;

import com.brivetor.stv.popvod.http.resultBean.TagTypeBean;

import java.util.ArrayList;

public class FilterAdapter extends BaseRecyclerAdapter<BaseViewHolder, TagTypeBean.TagBean> {

    /**
     * Index of the highlighted tag. The value -1 means none is highlighted: positions start at 0,
     * so no row ever matches it.
     */
    private int selectedPosition = -1;

    public FilterAdapter(Context mContext, ArrayList dataSource) {
        super(mContext, dataSource);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        FilterViewHolder categoryTagViewHolder = (FilterViewHolder) viewHolder;
        categoryTagViewHolder.position = position;
        categoryTagViewHolder.itemView.setFocusable(true);
        categoryTagViewHolder.tagTv.setText(items.get(position).getName());
        // The position is also stored as the TextView's tag, so a receiver given only tagTv can
        // still read which row it came from.
        categoryTagViewHolder.tagTv.setTag(position);
        // The colour is set on both branches, so a recycled view never keeps the highlight from an
        // earlier row.
        if (position == selectedPosition) {
            categoryTagViewHolder.tagTv.setTextColor(Color.parseColor("#FFFF00"));
        } else {
            categoryTagViewHolder.tagTv.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    final class FilterViewHolder extends BaseViewHolder {
        public TextView tagTv;
        public int position;

        public FilterViewHolder(View itemView) {
            super(itemView);
            tagTv = itemView.findViewById(R.id.filter_tag_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (filterClickListener != null) {
                        // The TextView is passed along with the position so the receiver can act
                        // on the tag's own view.
                        filterClickListener.onFilterClick(position, tagTv);
                    }
                }
            });
        }
    }


    public void setOnFilterClickListener(OnFilterClickListener listener) {
        filterClickListener = listener;
    }

    private OnFilterClickListener filterClickListener = null;//item点击回调


    public interface OnFilterClickListener {
        void onFilterClick(int position, TextView tagTv);
    }

    /**
     * A negative position only clears the stored selection. Only a non-negative one is passed on
     * to notifyItemChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

}
