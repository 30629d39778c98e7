/*
 * Shows version history entries, each row holding a formatted version name, a creation date and
 * the update text of a VersionBean. Rows are display only: the holder stores its position but sets
 * no click or focus listeners.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.resultBean.VersionBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 消息列表Adapter
 */
public class VersionMsgAdapter extends BaseRecyclerAdapter {

    /**
     * Items must all be VersionBean instances, because bindItem casts each element without
     * checking.
     */
    public VersionMsgAdapter(Context mContext, ArrayList items) {
        super(mContext, items);
    }

    @Override
    protected void bindItem(final BaseViewHolder holder, int position) {
        final VersionViewHolder versionViewHolder = (VersionViewHolder) holder;
        versionViewHolder.position = position;
        // The version name goes through CommonUtils.formatVersion and is inserted into the
        // msg_version_name format string.
        versionViewHolder.versionNameTv.setText(String.format(mContext.getString(R.string.msg_version_name), CommonUtils.formatVersion(((VersionBean) items.get(position)).getVersionname())));
        // createTime is given to the Date constructor as milliseconds since the epoch and printed
        // day first with a four-digit year, in the default time zone. A new formatter is built on
        // every bind.
        versionViewHolder.versionTimeTv.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(((VersionBean) items.get(position)).getCreateTime())));
        // The update text is shown unchanged, with no trimming or length limit applied here.
        versionViewHolder.versionDesTv.setText(((VersionBean) items.get(position)).getUpdatecontent());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_msg, parent, false);
        return new VersionViewHolder(itemView);
    }

    final class VersionViewHolder extends BaseViewHolder {

        public int position;

        /**
         * 版本名
         */
        public TextView versionNameTv;
        /**
         * 创建时间
         */
        public TextView versionTimeTv;
        /**
         * 版本描述
         */
        public TextView versionDesTv;


        public VersionViewHolder(View itemView) {
            super(itemView);
            versionNameTv = itemView.findViewById(R.id.version_name_tv);
            versionTimeTv = itemView.findViewById(R.id.version_time_tv);
            versionDesTv = itemView.findViewById(R.id.version_des_tv);
        }
    }

}
