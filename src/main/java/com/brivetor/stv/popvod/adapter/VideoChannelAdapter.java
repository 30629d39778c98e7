/*
 * Shows VideoFav items as focusable cards with a name and a cover image loaded through
 * ImageLoader. A click passes the position and the clicked view to the listener. A focus change
 * goes through FocusHelper and marks the name selected only while the card has focus.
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

import com.brivetor.database.VideoFav;

import java.util.ArrayList;

public class VideoChannelAdapter extends BaseRecyclerAdapter<BaseViewHolder, VideoFav> {

    private OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int pos, View view);
    }

    public VideoChannelAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
        holder.position = position;
        holder.rootView.setFocusable(true);
        // Selection is reset on every bind, so reused cards start unselected.
        holder.rootView.setSelected(false);
        holder.nameText.setText(items.get(position).getChannelName());
        // The cover comes from the item's getImg value.
        ImageLoader.loadImage(mContext, holder.coverImage, items.get(position).getImg());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTyp) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_info, viewGroup, false);
        return new ChannelViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    final class ChannelViewHolder extends BaseViewHolder {
        public TextView nameText;
        public TextView scoreText;
        public ImageView coverImage;
        /**
         * Set by bindItem and read by the click listener, so a click reports the row now shown.
         */
        public int position;
        private View rootView;


        public ChannelViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.video_info_name);
            scoreText = (TextView) itemView.findViewById(R.id.video_info_score_tv);
            coverImage = (ImageView) itemView.findViewById(R.id.video_info_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        // Without a listener, clicks do nothing.
                        itemClickListener.onItemClick(position, v);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusHelper.onFocusChange(v, hasFocus);
                    // The name's selected state follows the card's focus.
                    nameText.setSelected(hasFocus);
                }
            });
        }
    }
}
