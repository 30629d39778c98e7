/*
 * Shows VideoHistory records as poster tiles, each with the channel name and an image loaded
 * through ImageLoader. Each holder records its last bound position. A click reports that position
 * and the clicked view to the OnVideoClickListener. Focus changes go to FocusHelper, and the
 * name's selected state follows focus.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.util.util.FocusHelper;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.client.ImageLoader;

import com.brivetor.database.VideoHistory;

import java.util.ArrayList;

public class HistoryAdapter extends BaseRecyclerAdapter<BaseViewHolder, VideoHistory> {
    public HistoryAdapter(Context mContext, ArrayList dataSource) {
        super(mContext, dataSource);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_info, parent, false);
        return new VideoInfoViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        VideoInfoViewHolder videoInfoViewHolder = (VideoInfoViewHolder) viewHolder;
        videoInfoViewHolder.position = position;
        videoInfoViewHolder.itemView.setFocusable(true);
        // Clears any selected state that a recycled view may carry over from its previous row.
        videoInfoViewHolder.itemView.setSelected(false);
        // The label comes from getChannelName and the poster from getImg on the same record.
        videoInfoViewHolder.nameTv.setText(items.get(position).getChannelName());
        ImageLoader.loadImage(mContext, videoInfoViewHolder.posterIv, items.get(position).getImg());
    }

    final class VideoInfoViewHolder extends BaseViewHolder {
        public TextView nameTv, scoreTv;
        public ImageView posterIv;
        public int position;
        /**
         * The holder's own reference to the row view, assigned in the constructor.
         */
        private View itemView;

        public VideoInfoViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameTv = itemView.findViewById(R.id.video_info_name);
            scoreTv = itemView.findViewById(R.id.video_info_score_tv);
            posterIv = itemView.findViewById(R.id.video_info_iv);

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FocusHelper.onFocusChange(view, hasFocus);

                    // Selecting the name while the tile has focus, and deselecting it on blur,
                    // keeps the label's selected state tied to focus.
                    nameTv.setSelected(hasFocus);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (videoClickListener != null) {
                        // The clicked view is passed on together with the holder's last bound
                        // position.
                        videoClickListener.onVideoClick(position, view);
                    }
                }
            });
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        videoClickListener = listener;
    }

    private OnVideoClickListener videoClickListener = null;

    public interface OnVideoClickListener {
        void onVideoClick(int position, View view);
    }

}
