/*
 * Shows channel entries as poster cards: each card gets a name, an optional score, a corner badge
 * and a poster image, and reports clicks and focus by the position stored at bind time. bindItem
 * writes the current position into the holder, so the listeners created once in the holder
 * constructor read the right item after the view is recycled. Clicks go to the registered
 * OnRecommendClickListener. Focus gains are posted on the default EventBus as a
 * RecommendFocusEvent, but only when type is 1.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.FocusHelper;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.RecommendFocusEvent;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.http.client.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class RecommendAdapter extends BaseRecyclerAdapter {

    /**
     * 为 1 时，item 获取焦点会发送 RecommendFocusEvent
     */
    private int type = 1;

    public RecommendAdapter(Context mContext, ArrayList<ChannelListBean> items, int type) {
        super(mContext, items);
        this.type = type;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final VideoInfoViewHolder infoViewHolder = (VideoInfoViewHolder) holder;
        // Stored so the click and focus listeners, which are created once per holder, report the
        // item this view shows now rather than the one it was first bound to.
        infoViewHolder.position = position;
        infoViewHolder.rootView.setFocusable(true);
        infoViewHolder.nameTv.setText(((ChannelListBean) items.get(position)).getName());
        // A score of exactly 0 counts as no score and hides the view; any other value is shown
        // through string concatenation.
        if (((ChannelListBean) items.get(position)).getScore() != 0) {
            infoViewHolder.scoreTv.setVisibility(View.VISIBLE);
            infoViewHolder.scoreTv.setText((((ChannelListBean) items.get(position)).getScore() + ""));
        } else {
            infoViewHolder.scoreTv.setVisibility(View.GONE);
        }
        // The badge shows only when props exist and new_flag equals the string "1". A null props
        // or any other flag hides it, and every branch sets visibility explicitly so a recycled
        // card never keeps a badge from its previous item.
        if (((ChannelListBean) items.get(position)).getProps() != null) {
            if ("1".equals(((ChannelListBean) items.get(position)).getProps().getNew_flag())) {
                infoViewHolder.newIv.setVisibility(View.VISIBLE);

            } else {
                infoViewHolder.newIv.setVisibility(View.GONE);
            }
        } else {
            infoViewHolder.newIv.setVisibility(View.GONE);
        }
        // Prefers the POSTER_L picture from the pictures list. When that lookup yields a null or
        // empty URL, the item's own img value is loaded instead.
        String imgUrl = GeneralUtils.getImageUrlByType(((ChannelListBean) items.get(position)).getPicturesList(), "POSTER_L");
        ImageLoader.loadImage(mContext, infoViewHolder.posterIv, TextUtils.isEmpty(imgUrl) ? ((ChannelListBean) items.get(position)).getImg() : imgUrl);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_video_info, parent, false);
        return new VideoInfoViewHolder(itemView);
    }

    final class VideoInfoViewHolder extends BaseViewHolder {

        private View rootView;
        public int position;

        /**
         * 节目名称
         */
        public TextView nameTv;
        /**
         * 节目评分
         */
        public TextView scoreTv;
        /**
         * 节目海报
         */
        public ImageView posterIv;

        /**
         * 角标
         */
        public ImageView newIv;

        public VideoInfoViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameTv = itemView.findViewById(R.id.video_info_name);
            scoreTv = itemView.findViewById(R.id.video_info_score_tv);
            posterIv = itemView.findViewById(R.id.video_info_iv);
            newIv = itemView.findViewById(R.id.video_info_new_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        videoClickListener.onVideoClick(position);
                    }
                }
            });
            // On any focus change the name's selected state follows the focus and the card is
            // passed to FocusHelper.onFocusChange. Losing focus does nothing more; only a gain
            // with type 1 posts the event.
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    AppLog.i("VideoInfoAdapter", "onFocusChange:  position:" + position + "   hasFocus:" + hasFocus);
                    nameTv.setSelected(hasFocus);
                    FocusHelper.onFocusChange(v, hasFocus);
                    if (hasFocus && type == 1) {
                        EventBus.getDefault().post(new RecommendFocusEvent(position));
                    }
                }
            });
        }
    }


    /**
     * Description:点击监听
     */
    public interface OnRecommendClickListener {
        void onVideoClick(int index);
    }

    /**
     * Null until setVideoClickListener is called, and clicks made before then are ignored.
     */
    private OnRecommendClickListener videoClickListener = null;

    public void setVideoClickListener(OnRecommendClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

}
