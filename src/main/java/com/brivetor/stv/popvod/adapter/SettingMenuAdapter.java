/*
 * Shows a list of plain string menu entries, drawing the selected entry red and the rest white.
 * Each holder stores its position in bindItem, so its click and focus listeners report the entry
 * it shows now to MenuClickListener and MenuFocusListener. setSelectIndex is the only way to
 * change which entry is red, and it redraws all rows only when the index changes.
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

import java.util.ArrayList;

/**
 * Description: 设置菜单Adapter
 */
public class SettingMenuAdapter extends BaseRecyclerAdapter {
    /**
     * -1 means no entry is selected, so every row is white until setSelectIndex is given a valid
     * position.
     */
    private int selectIndex = -1;

    public SettingMenuAdapter(Context mContext, ArrayList items) {
        super(mContext, items);
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
        menuViewHolder.position = position;
        // Both colours are set on every bind so a recycled row does not keep the red of an entry
        // selected earlier.
        if (position == selectIndex) {
            menuViewHolder.menuNameTv.setTextColor(Color.parseColor("#DA251C"));
        } else {
            menuViewHolder.menuNameTv.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // Items must be Strings; any other element type fails this cast.
        menuViewHolder.menuNameTv.setText((String) items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_category_menu, parent, false);
        return new MenuViewHolder(itemView);
    }

    final class MenuViewHolder extends BaseViewHolder {

        public int position;

        /**
         * 菜单名称
         */
        public TextView menuNameTv;


        public MenuViewHolder(View itemView) {
            super(itemView);
            menuNameTv = itemView.findViewById(R.id.menu_name_tv);
            // Clicks and focus report the bound position stored by bindItem.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(position);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // A focused entry turns white even if it is the selected one, so red marks the
                    // selected entry only while focus is elsewhere. Losing focus does not restore
                    // the red; it returns only at the next bind.
                    if (hasFocus) {
                        if (menuFocusListener != null) {
                            menuFocusListener.onMenuFocus(position);
                        }
                        menuNameTv.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
            });
        }
    }

    /**
     * Description: 设置菜单监听
     */
    public interface MenuClickListener {
        void onMenuClick(int index);
    }

    private MenuClickListener menuClickListener = null;

    /**
     * Description: 设置菜单获取焦点监听
     */
    public interface MenuFocusListener {
        void onMenuFocus(int index);
    }

    private MenuFocusListener menuFocusListener = null;

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setMenuFocusListener(MenuFocusListener menuFocusListener) {
        this.menuFocusListener = menuFocusListener;
    }

    public void setSelectIndex(int selectIndex) {
        AppLog.i("SettingMenuAdapter", "setSelectTextView:" + selectIndex);
        // Passing the current value again skips the redraw.
        if (this.selectIndex != selectIndex) {
            this.selectIndex = selectIndex;
            notifyDataSetChanged();
        }
    }
}
