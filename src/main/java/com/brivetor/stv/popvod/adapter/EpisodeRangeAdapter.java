/*
 * Shows episode-range tabs and draws the tab at playIndex in a highlight colour. One listener
 * receives both clicks, with isFocus false, and focus gains, with isFocus true. Either event moves
 * playIndex to that tab, so moving focus alone changes which tab is highlighted. Each holder
 * reports the position it was last bound to.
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

public class EpisodeRangeAdapter extends BaseRecyclerAdapter<BaseViewHolder, String> {
    /**
     * -1 means no tab is highlighted.
     */
    private int playIndex = -1;
    private OnRangeChangeListener itemClickListener = null;

    public interface OnRangeChangeListener {
        void onItemClick(int pos, boolean isFocus);

    }

    public EpisodeRangeAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        EpisodeTabViewHolder holder = (EpisodeTabViewHolder) viewHolder;
        holder.position = position;
        holder.itemView.setFocusable(true);
        holder.numberText.setText(items.get(position));

        if (position == playIndex) {
            holder.numberText.setTextColor(Color.parseColor("#FFFF00"));
        } else {
            holder.numberText.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_episodes_tab, viewGroup, false);
        return new EpisodeTabViewHolder(view);
    }

    public void setItemClickListener(OnRangeChangeListener listener) {
        itemClickListener = listener;
    }

    public void setPlayIndex(int pIndex) {
        AppLog.i("EpisodesTabAdapter", "setPlayIndex:" + pIndex);
        if (this.playIndex != pIndex) {
            this.playIndex = pIndex;
            // Every change rebinds the whole list, so moving focus across three tabs causes three
            // full rebinds.
            notifyDataSetChanged();
        }
    }


    final class EpisodeTabViewHolder extends BaseViewHolder {
        public TextView numberText;
        public int position;

        public EpisodeTabViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.number_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position, false);
                        // As with focus, the highlight moves only when a listener is set.
                        setPlayIndex(position);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && null != itemClickListener) {
                        // Only focus gains are handled. Losing focus leaves the current highlight
                        // in place.
                        itemClickListener.onItemClick(position, true);
                        setPlayIndex(position);
                    }
                }
            });
        }
    }
}
