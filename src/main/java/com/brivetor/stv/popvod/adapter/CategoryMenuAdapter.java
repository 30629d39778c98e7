/*
 * Shows category names as a menu in which the row at selectedIndex is drawn in a marking colour.
 * setSelectedIndex refreshes only the old and new rows, not the whole list. Clicks and focus gains
 * go to their listeners with the row's last bound position. A focus gain also repaints that row's
 * text in the plain colour, and this lasts until the row is bound again.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.stv.popvod.R;

import com.brivetor.stv.popvod.http.resultBean.CategoryListBean;

import java.util.ArrayList;

public class CategoryMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder, CategoryListBean> {
    private OnItemClickListener itemClickListener = null;
    private OnItemFocusListener itemFocusListener = null;
    /**
     * -1 means no row is marked.
     */
    private int selectedIndex = -1;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public interface OnItemFocusListener {
        void onItemFocused(int pos);
    }

    public CategoryMenuAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
        holder.position = position;
        if (position == selectedIndex) {
            holder.nameText.setTextColor(Color.parseColor("#DA251C"));
        } else {
            holder.nameText.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Colour is set before text on every bind, because reused holders keep the colour of the
        // row they last showed.
        holder.nameText.setText(items.get(position).getName());

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_menu, viewGroup, false);
        return new CategoryViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemFocusListener(OnItemFocusListener listener) {
        itemFocusListener = listener;
    }

    public void setSelectedIndex(int index) {

        // The old row is notified before the field changes, so it redraws in the plain colour.
        // Changing from 2 to 5 rebinds only rows 2 and 5. A negative index clears the mark without
        // notifying any new row.
        if (index != selectedIndex) {
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex);
            }
            selectedIndex = index;
            if (selectedIndex >= 0) {
                notifyItemChanged(selectedIndex);
            }
        }
    }

    /**
     * 菜单ViewHolder
     */
    final class CategoryViewHolder extends BaseViewHolder {
        public TextView nameText;
        public int position;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.menu_name_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (null != itemFocusListener) {
                            itemFocusListener.onItemFocused(position);
                        }
                        // This applies even to the selected row, whose marking colour comes back
                        // only on its next bind.
                        nameText.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
            });
        }
    }
}
