/*
 * Lists subtitle tracks by language, drawing the active one in yellow and moving focus to it
 * whenever it is bound. A click reports the row to OnSubtitleSelectListener, marks it active
 * through setPlayIndex, and then also reports it to SubtitleFocusListener. Gaining focus reports
 * to SubtitleFocusListener alone. Positions come from the holder field set in bindItem, and
 * setPlayIndex redraws the list only when the index changes.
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
import com.brivetor.subtitle.SubtitleBean;

import java.util.ArrayList;

/**
 * Description:字幕Adapter
 */
public class SubtitleAdapter extends BaseRecyclerAdapter {
    /**
     * -1 means no subtitle is active, so no row is yellow or takes focus until setPlayIndex is
     * called.
     */
    private int playIndex = -1;

    public SubtitleAdapter(Context mContext, ArrayList items) {
        super(mContext, items);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final SubtitleViewHolder subtitleViewHolder = (SubtitleViewHolder) holder;
        subtitleViewHolder.position = position;
        subtitleViewHolder.itemView.setFocusable(true);
        // Items must be SubtitleBean, and the row text is the language string alone.
        subtitleViewHolder.subtitleTv.setText(((SubtitleBean) items.get(position)).getLanguage());
        if (position == playIndex) {
            subtitleViewHolder.subtitleTv.setTextColor(Color.parseColor("#FFFF00"));
            // Binding the active row requests focus for it, so each redraw after setPlayIndex
            // pulls focus back to that row when its view is bound.
            subtitleViewHolder.itemView.requestFocus();
        }else {
            // The other rows are set to grey explicitly because a recycled holder may have shown
            // the active row before; they are not made to give up focus.
            subtitleViewHolder.subtitleTv.setTextColor(Color.parseColor("#F1F1F1"));
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_subtitle, parent, false);
        return new SubtitleViewHolder(itemView);
    }

    final class SubtitleViewHolder extends BaseViewHolder {

        public int position;

        /**
         * 字幕Tv
         */
        public TextView subtitleTv;

        public SubtitleViewHolder(View itemView) {
            super(itemView);
            subtitleTv = itemView.findViewById(R.id.number_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (subtitleClickListener != null) {
                        subtitleClickListener.onSubtitleClick(position);
                        // The active mark moves only when a click listener is registered, while
                        // the focus listener is called on every click regardless.
                        setPlayIndex(position);
                    }
                    if (subtitleFocusListener != null) {
                        subtitleFocusListener.onSubtitleFocus(position);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (subtitleFocusListener != null) {
                            subtitleFocusListener.onSubtitleFocus(position);
                        }

                    }
                }
            });
        }
    }


    /**
     * Description:点按监听
     */
    public interface OnSubtitleSelectListener {
        void onSubtitleClick(int index);
    }

    private OnSubtitleSelectListener subtitleClickListener = null;

    public void setSubtitleClickListener(OnSubtitleSelectListener subtitleClickListener) {
        this.subtitleClickListener = subtitleClickListener;
    }

    /**
     * Description:获取焦点监听
     */
    public interface SubtitleFocusListener {
        void onSubtitleFocus(int index);
    }
    private SubtitleFocusListener subtitleFocusListener = null;

    public void setSubtitleFocusListener(SubtitleFocusListener subtitleFocusListener) {
        this.subtitleFocusListener = subtitleFocusListener;
    }

    /**
     * Also called by the click handler; repeating the current value does nothing.
     */
    public void setPlayIndex(int playIndex) {
        AppLog.i("SubtitleAdapter", "setPlayIndex:" + playIndex);
        if (this.playIndex != playIndex) {
            this.playIndex = playIndex;
            notifyDataSetChanged();
        }
    }
}
