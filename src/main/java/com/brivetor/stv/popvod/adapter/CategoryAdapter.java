/*
 * Binds a fixed row of four category tiles. When the bound list holds exactly four
 * CategoryListBean entries, each tile shows its entry's name and an image loaded through
 * ImageLoader. Otherwise every tile falls back to a built-in label (genres, latest, hot, rank) and
 * a drawable chosen by pageType. Each view holder records the position it was last bound to, and
 * the click listener, set once at creation, reports that position to the OnCategoryClickListener.
 * Focus changes go to FocusHelper, and the tile's name is marked selected while the tile has
 * focus.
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
import com.brivetor.stv.popvod.http.resultBean.CategoryListBean;

import java.util.ArrayList;

public class CategoryAdapter extends BaseRecyclerAdapter<BaseViewHolder, CategoryListBean> {
    /**
     * Context used to inflate tiles and to resolve strings and drawables. The constructor sets it
     * to the same context it hands to the base adapter.
     */
    private Context mContext;
    /**
     * Selects which family of default drawables the fallback tiles use. It is set once, in the
     * constructor.
     */
    private String pageType;

    public CategoryAdapter(Context mContext, ArrayList<CategoryListBean> dataSource, String pageType) {
        super(mContext, dataSource);
        this.mContext = mContext;
        this.pageType = pageType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_movie, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        // Stored so that the click listener, attached once in the holder's constructor, reports
        // the position this holder now shows rather than the one it was created for.
        categoryViewHolder.position = position;
        // Real data is used only when the list has exactly four entries, which matches
        // getItemCount. A null list, or one with three or five entries, shows the four default
        // tiles instead, so a short list is never indexed.
        if (items == null || items.size() != 4) {
            switch (position) {
                case 0:
                    categoryViewHolder.nameTv.setText(mContext.getString(R.string.main_by_genres));
                    // Three-way choice of background: the movie set for the movies page type, the
                    // TV-serial set for the TV page type, and the show set for any other value,
                    // including a null pageType.
                    if (pageType == "movies_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_movie_one);
                    } else if (pageType == "tv_serials_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_tv_one);
                    } else {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_show_one);
                    }
                    break;
                case 1:
                    categoryViewHolder.nameTv.setText(mContext.getString(R.string.main_movie_type_latest));
                    if (pageType == "movies_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_movie_two);
                    } else if (pageType == "tv_serials_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_tv_two);
                    } else {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_show_two);
                    }
                    break;
                case 2:
                    categoryViewHolder.nameTv.setText(mContext.getString(R.string.main_movie_type_hot));
                    if (pageType == "movies_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_movie_three);
                    } else if (pageType == "tv_serials_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_tv_three);
                    } else {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_show_three);
                    }
                    break;
                case 3:
                    categoryViewHolder.nameTv.setText(mContext.getString(R.string.main_movie_type_Rank));
                    if (pageType == "movies_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_movie_four);
                    } else if (pageType == "tv_serials_home_cv") {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_tv_four);
                    } else {
                        categoryViewHolder.bgIv.setBackgroundResource(R.drawable.bg_default_main_show_four);
                    }
                    break;
            }
        } else {
            // Indexing cannot go out of range here, because this branch runs only with exactly
            // four items and positions run from 0 to 3.
            categoryViewHolder.nameTv.setText(items.get(position).getName());
            ImageLoader.loadImage(mContext, categoryViewHolder.bgIv, items.get(position).getImg());
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at four regardless of the data, which is why bindItem has to cope with a list of
        // any size.
        return 4;
    }

    public class CategoryViewHolder extends BaseViewHolder {
        /**
         * Position from the last bindItem call. The click listener reads it at click time.
         */
        public int position;
        public ImageView bgIv;
        public TextView nameTv;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            // Tiles are made focusable once, at creation; bindItem does not touch focus.
            itemView.setFocusable(true);
            bgIv = itemView.findViewById(R.id.bg_iv);
            nameTv = itemView.findViewById(R.id.name_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (categoryClickListener != null) {
                        // Only the position is passed on, so the receiver has to map it back to a
                        // tile itself.
                        categoryClickListener.onCategoryClick(position);
                    }
                }
            });

            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // FocusHelper applies the focus effect to the tile. Selecting the name on
                    // focus and clearing it on blur keeps the label's selected state in step with
                    // focus.
                    FocusHelper.onFocusChange(view, hasFocus);
                    nameTv.setSelected(hasFocus);
                }
            });
        }
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        // Replaces any earlier listener. Passing null turns click reporting off, because the
        // holder checks for null before calling it.
        categoryClickListener = listener;
    }

    private OnCategoryClickListener categoryClickListener = null;

    /**
     * Callback for tile clicks. It receives the 0-3 position of the clicked tile.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(int position);
    }

}
