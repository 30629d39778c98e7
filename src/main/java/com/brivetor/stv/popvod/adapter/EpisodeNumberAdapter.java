/*
 * Shows episode labels as focusable items and draws the item at playIndex in a highlight colour. A
 * click reports the position to the click listener and then moves playIndex there. A focus gain
 * only reports the position to the focus listener. Each holder stores the position it was last
 * bound to, which is the position its listeners report.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.R;

import java.util.ArrayList;

public class EpisodeNumberAdapter extends BaseRecyclerAdapter<BaseViewHolder, String> {
    /**
     * -1 means no episode is highlighted.
     */
    private int playIndex = -1;
    private OnEpisodeClickListener itemClickListener = null;
    private OnEpisodeFocusListener itemFocusListener = null;

    public interface OnEpisodeClickListener {
        void onItemClick(int pos);

    }

    public interface OnEpisodeFocusListener {
        void onItemFocused(int pos);
    }

    public EpisodeNumberAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        EpisodeViewHolder holder = (EpisodeViewHolder) viewHolder;
        holder.position = position;
        holder.itemView.setFocusable(true);
        // Each item string is shown as it is given.
        holder.numberText.setText(items.get(position));

        if (position == playIndex) {
            holder.numberText.setTextColor(Color.parseColor("#FFFF00"));
        } else {
            holder.numberText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_episodes, viewGroup, false);
        return new EpisodeViewHolder(view);
    }

    public void setItemClickListener(OnEpisodeClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemFocusListener(OnEpisodeFocusListener listener) {
        itemFocusListener = listener;
    }

    public void setPlayIndex(int pIndex) {
        AppLog.i("EpisodesAdapter", "setPlayIndex:" + pIndex);
        // Any change rebinds the whole list, so both the old and new items change colour. An
        // unchanged index does nothing beyond the log line.
        if (this.playIndex != pIndex) {
            this.playIndex = pIndex;
            notifyDataSetChanged();
        }
    }


    final class EpisodeViewHolder extends BaseViewHolder {
        public TextView numberText;
        public int position;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.number_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position);
                        // The highlight moves only when a click listener is set, and only after
                        // that listener has run.
                        setPlayIndex(position);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus loss is not reported.
                    if (hasFocus && null != itemFocusListener) {
                        itemFocusListener.onItemFocused(position);
                    }
                }
            });
        }
    }


}
