/*
 * Fills a fixed grid of nine tiles in three sizes from a list of ChannelListBean. getItemViewType
 * maps positions 0-1, 2-4 and 5-8 to types 0, 1 and 2, and the span lookup set in
 * onAttachedToRecyclerView gives those types 5, 2 and 1 grid spans. A position with data shows the
 * name, a score when it is non-zero, a new badge when the props flag is "1", and the RECOMMEND
 * picture or else the img field. A position past the list's end shows an empty placeholder with a
 * default drawable for its size group. A click reports the holder's last bound position.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivetor.common.util.util.FocusHelper;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.client.ImageLoader;
import com.brivetor.stv.popvod.util.GeneralUtils;

import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;

import java.util.ArrayList;

public class MainRecommendAdapter extends BaseRecyclerAdapter<BaseViewHolder, ChannelListBean> {

    public MainRecommendAdapter(Context mContext, ArrayList dataSource) {
        super(mContext, dataSource);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Each type gets its own layout. Any unknown type falls through to the smallest layout,
        // the same as type 2.
        switch (viewType) {
            case 0:
                // Inflation here uses the parent's context rather than the adapter's stored one.
                View viewHot1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recommend_one, parent, false);
                holder = new RecommendViewHolder(viewHot1);
                break;

            case 1:
                View viewHot2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recommend_two, parent, false);
                holder = new RecommendViewHolder(viewHot2);
                break;

            case 2:
            default:
                View viewHot3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recommend_three, parent, false);
                holder = new RecommendViewHolder(viewHot3);
                break;
        }
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        RecommendViewHolder recommendViewHolder = (RecommendViewHolder) viewHolder;
        recommendViewHolder.position = position;

        //items为空或不足时显示默认背景
        if (items == null || items.size() == 0 || position >= items.size()) {
            // Every view that the data branch may fill is reset here, so a recycled holder shows
            // no leftover name, score or badge.
            recommendViewHolder.nameTv.setText("");
            recommendViewHolder.scoreTv.setVisibility(View.GONE);
            recommendViewHolder.newIv.setVisibility(View.GONE);
            // These ranges match getItemViewType, so each placeholder drawable fits the layout
            // inflated for its position. A position of 9 or more would get no drawable, but
            // getItemCount keeps positions between 0 and 8.
            if (position >= 0 && position < 2) {
                recommendViewHolder.bgIv.setImageResource((R.drawable.bg_default_main_recommend_one));
            } else if (position >= 2 && position < 5) {
                recommendViewHolder.bgIv.setImageResource((R.drawable.bg_default_main_recommend_two));
            } else if (position >= 5 && position < 9) {
                recommendViewHolder.bgIv.setImageResource((R.drawable.bg_default_main_recommend_three));
            }
        } else {
            recommendViewHolder.nameTv.setText(items.get(position).getName());
            // A score of 0 counts as no score and hides the view. Any other score is shown in its
            // string form.
            if (items.get(position).getScore() != 0) {
                recommendViewHolder.scoreTv.setVisibility(View.VISIBLE);
                recommendViewHolder.scoreTv.setText(items.get(position).getScore() + "");
            } else {
                recommendViewHolder.scoreTv.setVisibility(View.GONE);
            }
            // A null props hides the badge. The flag must be exactly "1" to show it, and because
            // equals is called on the literal, a null flag also hides it.
            if (items.get(position).getProps() != null) {
                if ("1".equals(items.get(position).getProps().getNew_flag())) {
                    recommendViewHolder.newIv.setVisibility(View.VISIBLE);
                } else {
                    recommendViewHolder.newIv.setVisibility(View.GONE);
                }
            } else {
                recommendViewHolder.newIv.setVisibility(View.GONE);
            }
            //获取推荐页图片，如果有。加载；如果没有，则获取img字段加载
            String imageUrl = GeneralUtils.getImageUrlByType(items.get(position).getPicturesList(), "RECOMMEND");
            ImageLoader.loadImage(mContext, recommendViewHolder.bgIv, TextUtils.isEmpty(imageUrl)?items.get(position).getImg():imageUrl);
        }
    }

    @Override
    public int getItemCount() {
        // Always nine tiles, so the grid keeps its shape even while items is null, empty or short.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // Worked cases: position 1 gives type 0, position 4 gives type 1, and position 7 keeps the
        // default type 2.
        int viewType = 2;
        if (position < 2) {
            viewType = 0;
        } else if (position < 5) {
            viewType = 1;
        }
        return viewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // attaches. Any other manager, or none at that moment, leaves every tile at the default
        // span of 1.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case 0:
                            // Spans count against the manager's span count, which this adapter
                            // does not set. Types 0, 1 and 2 take 5, 2 and 1 of them.
                            return 5;
                        case 1:
                            return 2;
                        case 2:
                        default:
                            return 1;
                    }
                }
            });
        }
    }


    public class RecommendViewHolder extends BaseViewHolder {
        /**
         * Position from the last bind. The click listener reads it at click time.
         */
        public int position;
        public TextView scoreTv;
        public TextView nameTv;
        public ImageView newIv;
        public ImageView bgIv;


        public RecommendViewHolder(View itemView) {
            super(itemView);
            // Tiles are made focusable once, at creation; bindItem does not touch focus.
            itemView.setFocusable(true);
            bgIv = itemView.findViewById(R.id.bg_iv);
            newIv = itemView.findViewById(R.id.video_info_new_iv);
            scoreTv = itemView.findViewById(R.id.video_info_score_tv);
            nameTv = itemView.findViewById(R.id.name_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recommendClickListener != null) {
                        // This also fires for placeholder tiles, so a receiver can get a position
                        // past the end of its list.
                        recommendClickListener.onRecommendClick(position);
                    }
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    FocusHelper.onFocusChange(view, hasFocus);
                    nameTv.setSelected(hasFocus);
                }
            });
        }
    }


    public void setOnRecommendClickListener(OnRecommendClickListener listener) {
        recommendClickListener = listener;
    }

    private OnRecommendClickListener recommendClickListener = null;

    public interface OnRecommendClickListener {
        void onRecommendClick(int position);
    }

}
