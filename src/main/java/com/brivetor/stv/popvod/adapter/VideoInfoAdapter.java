/*
 * Shows ChannelListBean items as cards with a name, a score shown only when it is non-zero, a new
 * badge shown only when props exist and new_flag equals "1", and a cover image. The cover uses the
 * POSTER_L picture and falls back to getImg when no such URL is found. When a fragment is given,
 * images load through ImageLoader's fragment overload; otherwise they load through the context.
 * One listener receives clicks, with hasFocus false, and focus gains, with hasFocus true, each
 * with the row's last bound position.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.util.util.FocusHelper;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.client.ImageLoader;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.util.GeneralUtils;

import java.util.ArrayList;

public class VideoInfoAdapter extends BaseRecyclerAdapter<BaseViewHolder, ChannelListBean> {

    private OnItemClickListener itemClickListener = null;
    /**
     * Null when the two-argument constructor is used. It decides which ImageLoader overload loads
     * the covers.
     */
    private android.support.v4.app.Fragment fragment;

    public interface OnItemClickListener {
        void onItemClick(int pos, boolean hasFocus);
    }

    public VideoInfoAdapter(Context context, ArrayList data) {
        super(context, data);
    }
    public VideoInfoAdapter(Context context, ArrayList<ChannelListBean> data,android.support.v4.app.Fragment fragment) {
        super(context, data);
        this.fragment=fragment;
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        VideoInfoViewHolder holder = (VideoInfoViewHolder) viewHolder;
        holder.position = position;
        holder.nameText.setText(items.get(position).getName());
        // A score of 0 removes the view from the layout (GONE) rather than showing "0".
        if (items.get(position).getScore() != 0) {
            holder.scoreText.setVisibility(View.VISIBLE);
            holder.scoreText.setText(items.get(position).getScore() + "");
        } else {
            holder.scoreText.setVisibility(View.GONE);
        }
        // Null props count as not new, so the badge is hidden and getNew_flag is never called on
        // null.
        if(items.get(position).getProps() !=null){
            if ("1".equals(items.get(position).getProps().getNew_flag())) {
                holder.newImage.setVisibility(View.VISIBLE);
            } else {
                holder.newImage.setVisibility(View.GONE);
            }
        } else {
            holder.newImage.setVisibility(View.GONE);
        }


        // TextUtils.isEmpty treats both null and "" as empty, so either case falls back to the
        // item's getImg.
        String imageUrl =GeneralUtils.getImageUrlByType(  items.get(position).getPicturesList(), "POSTER_L");
        // With a fragment, loading goes through the fragment overload. Without one, the adapter's
        // context is used.
        if(fragment!=null) {
            ImageLoader.loadImage(fragment, holder.coverImage, TextUtils.isEmpty(imageUrl) ? items.get(position).getImg() : imageUrl);
        }else{
            ImageLoader.loadImage(mContext, holder.coverImage, TextUtils.isEmpty(imageUrl) ? items.get(position).getImg() : imageUrl);
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTyp) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_info, viewGroup, false);
        return new VideoInfoViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    final class VideoInfoViewHolder extends BaseViewHolder {
        public TextView nameText;
        public TextView scoreText;
        public ImageView coverImage;
        /**
         * Written by bindItem and read by both listeners.
         */
        public int position;
        public ImageView newImage;


        public VideoInfoViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.video_info_name);
            scoreText = (TextView) itemView.findViewById(R.id.video_info_score_tv);
            coverImage = (ImageView) itemView.findViewById(R.id.video_info_iv);
            newImage = (ImageView) itemView.findViewById(R.id.video_info_new_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position, false);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusHelper.onFocusChange(v, hasFocus);
                    nameText.setSelected(hasFocus);
                    // Only focus gains are reported. A focus loss still updates FocusHelper and
                    // the name's selected state.
                    if (hasFocus && null != itemClickListener) {
                        itemClickListener.onItemClick(position, true);
                    }
                }
            });
        }
    }
}
