/*
 * Lays out a list of strings as focusable key buttons, one per entry, and reports the position of
 * a clicked key to the OnKeyClickListener. The three-argument constructor can switch every row to
 * the login layout. Both layouts need a TextView with id tv_number, because the holder looks it up
 * for every row.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.stv.popvod.R;

import java.util.ArrayList;

public class KeyAdapter extends BaseRecyclerAdapter<BaseViewHolder, String> {

    /**
     * Fixed for the adapter's whole life. onCreateViewHolder ignores viewType, so every row uses
     * the same layout.
     */
    private boolean isLogin;

    public KeyAdapter(Context mContext, ArrayList<String> dataSource, boolean islogin) {
        super(mContext, dataSource);
        isLogin = islogin;
    }

    /**
     * Leaves isLogin at its default of false, so rows use the plain key layout.
     */
    public KeyAdapter(Context mContext, ArrayList dataSource) {
        super(mContext, dataSource);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (isLogin) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_login, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_key, parent, false);
        }
        return new KeyViewHolder(view);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        KeyViewHolder keyViewHolder = (KeyViewHolder) viewHolder;
        // Stored so the click listener, set once in the constructor, reports the row this holder
        // now shows.
        keyViewHolder.position = position;
        keyViewHolder.itemView.setFocusable(true);
        keyViewHolder.numberTv.setText(items.get(position));
    }

    final class KeyViewHolder extends BaseViewHolder {
        public TextView numberTv;
        public int position;

        public KeyViewHolder(View itemView) {
            super(itemView);
            numberTv = itemView.findViewById(R.id.tv_number);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onKeyClick(position);
                    }
                }
            });
        }
    }


    public void setOnKeyClickListener(OnKeyClickListener listener) {
        clickListener = listener;
    }

    private OnKeyClickListener clickListener = null;//item点击回调


    public interface OnKeyClickListener {
        void onKeyClick(int position);
    }

}
