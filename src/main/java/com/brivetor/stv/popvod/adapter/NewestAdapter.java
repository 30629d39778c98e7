/*
 * Fills a fixed grid of five tiles from a list of ChannelListBean. Position 0 uses a large layout
 * spanning two grid columns, and positions 1-4 use a smaller one spanning one column. A position
 * with data shows the name, a non-zero score, a new badge when the props flag is "1", and the
 * RECOMMEND picture or else the img field. A position beyond the list shows an empty placeholder
 * with a default drawable that matches its size. The holder stores its last bound position, and a
 * click reports it to the OnNewestClickListener.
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

public class NewestAdapter extends BaseRecyclerAdapter<BaseViewHolder, ChannelListBean> {
    /**
     * Context used for inflation and image loading. It is the same one passed to the base adapter.
     */
    private Context mContext;

    public NewestAdapter(Context mContext, ArrayList mainDataList) {
        super(mContext, mainDataList);
        this.mContext = mContext;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Type 0 gets the large layout. Type 1, and any other value, get the small one.
        switch (viewType) {
            case 0:
                View viewHot1 = LayoutInflater.from(mContext).inflate(R.layout.item_main_newest_one, parent, false);
                holder = new NewestViewHolder(viewHot1);
                break;

            case 1:
            default:
                View viewHot2 = LayoutInflater.from(mContext).inflate(R.layout.item_main_newest_two, parent, false);
                holder = new NewestViewHolder(viewHot2);
                break;

        }
        return holder;
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        NewestViewHolder newestViewHolder = (NewestViewHolder) viewHolder;
        newestViewHolder.position = position;

        //items为空或不足时显示默认背景
        if (items == null || items.size() == 0 || position >= items.size()) {
            // Resets every view the data branch fills, so recycled holders show no leftover
            // content.
            newestViewHolder.nameTv.setText("");
            newestViewHolder.scoreTv.setVisibility(View.GONE);
            newestViewHolder.newIv.setVisibility(View.GONE);
            // Position 0 is the only large tile, so it alone gets the first default drawable.
            if (position == 0) {
                newestViewHolder.bgIv.setImageResource((R.drawable.bg_default_main_newest_one));
            } else {
                newestViewHolder.bgIv.setImageResource((R.drawable.bg_default_main_newest_two));
            }
        } else {
            newestViewHolder.nameTv.setText(items.get(position).getName());
            // A score of zero counts as no score and hides the view.
            if (items.get(position).getScore() != 0) {
                newestViewHolder.scoreTv.setVisibility(View.VISIBLE);
                newestViewHolder.scoreTv.setText(items.get(position).getScore() + "");
            } else {
                newestViewHolder.scoreTv.setVisibility(View.GONE);
            }
            // The badge shows only when props is non-null and its flag is exactly "1".
            if (items.get(position).getProps() != null) {
                if ("1".equals(items.get(position).getProps().getNew_flag())) {
                    newestViewHolder.newIv.setVisibility(View.VISIBLE);
                } else {
                    newestViewHolder.newIv.setVisibility(View.GONE);
                }
            } else {
                newestViewHolder.newIv.setVisibility(View.GONE);
            }
            //获取推荐页图片，如果有。加载；如果没有，则获取img字段加载
            String imageUrl = GeneralUtils.getImageUrlByType(items.get(position).getPicturesList(), "RECOMMEND");
            ImageLoader.loadImage(mContext, newestViewHolder.bgIv, TextUtils.isEmpty(imageUrl) ? items.get(position).getImg() : imageUrl);
        }
    }

    @Override
    public int getItemCount() {
        // Always five tiles, whatever the list size.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0; position 3, for example, gives type 1.
        return position < 1 ? 0 : 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Spans are set only when a GridLayoutManager is in place at attach time. Otherwise every
        // tile keeps the default span of 1.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    switch (type) {
                        case 0:
                            // The first tile takes two spans and each of the others takes one.
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
        }
    }

    public class NewestViewHolder extends BaseViewHolder {
        public int position;
        public TextView scoreTv;
        public TextView nameTv;
        public ImageView newIv;
        public ImageView bgIv;


        public NewestViewHolder(View itemView) {
            super(itemView);
            // Tiles are made focusable once, at creation; bindItem does not touch focus.
            itemView.setFocusable(true);
            bgIv = (ImageView) itemView.findViewById(R.id.bg_iv);
            newIv = (ImageView) itemView.findViewById(R.id.video_info_new_iv);
            scoreTv = (TextView) itemView.findViewById(R.id.video_info_score_tv);
            nameTv = itemView.findViewById(R.id.name_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (newestClickListener != null) {
                        // This also fires for placeholder tiles, so the position may be past the
                        // end of the list.
                        newestClickListener.onNewestClick(position);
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


    /**
     * Replaces any earlier listener. Passing null turns click reporting off, because the holder
     * checks for null.
     */
    public void setOnNewestClickListener(OnNewestClickListener listener) {
        newestClickListener = listener;
    }

    private OnNewestClickListener newestClickListener = null;

    public interface OnNewestClickListener {
        void onNewestClick(int position);
    }


}
