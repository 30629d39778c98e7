/*
 * Shows a player's audio tracks as focusable rows and reports the user's choice to the host.
 * bindItem labels each row with its track language, or with a numbered fallback label, and draws
 * the row at playIndex in a highlight colour while asking it to take focus. A click sends the
 * track id and row to the click listener, then moves playIndex to that row, which rebinds the
 * whole list. Clicks and focus gains also go to the focus listener. Each holder stores the
 * position it was last bound to, so its listeners report the row it currently shows.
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

import tv.danmaku.ijk.media.widget.media.track.AudioTrackInfo;

import java.util.ArrayList;

public class AudioAdapter extends BaseRecyclerAdapter<BaseViewHolder, AudioTrackInfo> {
    /**
     * -1 marks no row, since positions start at 0.
     */
    private int playIndex = -1;
    private OnItemClickListener itemClickListener = null;
    private OnItemFocusListener itemFocusListener = null;

    public interface OnItemClickListener {
        void onItemClick(int itemId,int index);

    }

    public interface OnItemFocusListener {
        void onItemFocused(int index);
    }

    public AudioAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        AudioViewHolder holder = (AudioViewHolder) viewHolder;
        holder.position = position;
        holder.itemView.setFocusable(true);
        String text;
        // "und" is the undetermined-language code. Such tracks get a 1-based label, so position 0
        // shows the play_audio string followed by "1".
        if("und".equals(items.get(position).getLanguage())){
            text=mContext.getString(R.string.play_audio)+(position+1);
        }else {
            text= items.get(position).getLanguage();
        }
        holder.numberText.setText(text);

        if (position == playIndex) {
            holder.numberText.setTextColor(Color.parseColor("#FFFF00"));
            // The focus request runs on every bind of the marked row, so after setPlayIndex
            // rebinds the list, focus moves to the chosen track.
            holder.itemView.requestFocus();
        } else {
            holder.numberText.setTextColor(Color.parseColor("#F1F1F1"));
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_audio, viewGroup, false);
        return new AudioViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemFocusListener(OnItemFocusListener listener) {
        itemFocusListener = listener;
    }

    public void setPlayIndex(int pIndex) {
        AppLog.i("AudioAdapter", "setPlayIndex:" + pIndex);
        // An unchanged index skips the full rebind, and so skips the repeated focus request, when
        // the same track is chosen again.
        if (this.playIndex != pIndex) {
            this.playIndex = pIndex;
            notifyDataSetChanged();
        }
    }


    final class AudioViewHolder extends BaseViewHolder {
        public TextView numberText;
        public int position;

        public AudioViewHolder(View itemView) {
            super(itemView);
            numberText = (TextView) itemView.findViewById(R.id.number_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // The stored position comes from the last bindItem. playIndex moves only
                        // when a click listener is set, and only after the listener has been
                        // called.
                        itemClickListener.onItemClick(items.get(position).getTrackId(),position );
                        setPlayIndex(position);
                    }

                    if (null != itemFocusListener) {
                        // The focus listener is also told on a click, whether or not a click
                        // listener exists.
                        itemFocusListener.onItemFocused(position);
                    }
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && null != itemFocusListener) {
                        itemFocusListener.onItemFocused(position);
                    }
                }
            });
        }
    }


}
