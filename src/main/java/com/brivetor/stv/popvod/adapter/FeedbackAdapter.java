/*
 * Shows a list of strings as focusable rows, with one TextView per row. Each holder keeps its last
 * bound position. A click reports that position first to the OnItemClickListener and then to the
 * OnItemSelectedListener. Gaining focus reports it to the OnItemSelectedListener alone, so the
 * selection listener hears of both focus moves and clicks.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.stv.popvod.R;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseRecyclerAdapter<BaseViewHolder, String> {

    public FeedbackAdapter(Context mContext, ArrayList dataSource) {
        super(mContext, dataSource);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feedback, parent, false);
        return new FeedbackViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        FeedbackViewHolder feedbackViewHolder = (FeedbackViewHolder) viewHolder;
        feedbackViewHolder.position = position;
        // Focusability is set again on every bind, so recycled rows stay focusable.
        feedbackViewHolder.itemView.setFocusable(true);
        // Each entry is shown as it is. The list must hold at least position + 1 strings.
        feedbackViewHolder.numberTv.setText(items.get(position));
    }

    final class FeedbackViewHolder extends BaseViewHolder {
        public TextView numberTv;
        public int position;

        public FeedbackViewHolder(View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.number_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click callback always runs before the selection callback, and either one
                    // may be unset.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    if (itemFocusListener != null) {
                        itemFocusListener.onItemSelected(position);
                    }
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Only gaining focus is reported; losing focus triggers nothing.
                    if (hasFocus) {
                        if (itemFocusListener != null) {
                            itemFocusListener.onItemSelected(position);
                        }
                    }
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemFocusListener(OnItemSelectedListener listener) {
        this.itemFocusListener = listener;
    }

    private OnItemClickListener itemClickListener = null;//item点击回调

    private OnItemSelectedListener itemFocusListener = null;//item focus回调


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

}
