/*
 * Lists devices, each row showing a formatted MAC and code, a fixed unbind label and an active
 * time, and reports a row click by its position. Each text is a format resource filled with one
 * value, and the MAC and code pass through CommonUtils.formatValue first.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.TimeFormatter;
import com.brivetor.stv.popvod.R;

import com.brivetor.stv.popvod.http.resultBean.DeviceBean;

import java.util.ArrayList;

public class DeviceManagementAdapter extends BaseRecyclerAdapter<BaseViewHolder, DeviceBean> {

    private OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public DeviceManagementAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        DeviceViewHolder holder = (DeviceViewHolder) viewHolder;
        holder.position = position;
        holder.idText.setText(String.format(mContext.getString(R.string.device_management_id), CommonUtils.formatValue(items.get(position).getMac())));
        holder.codeText.setText(String.format(mContext.getString(R.string.device_management_code), CommonUtils.formatValue(items.get(position).getCode())));
        // The unbind label is reset on each bind, like the other texts, since holders are reused
        // across rows.
        holder.unbindText.setText(mContext.getString(R.string.device_management_unbind));
        // activetime is parsed with Long.valueOf and formatted by TimeFormatter.formatDuration
        // only when CommonUtils.isNumber accepts it. Otherwise the slot is filled with an empty
        // string, so the label still shows with no value.
        if (CommonUtils.isNumber(items.get(position).getActivetime())) {
            holder.activeTimeText.setText(String.format(mContext.getString(R.string.device_management_active_time), TimeFormatter.formatDuration(Long.valueOf(items.get(position).getActivetime()))));
        } else {
            holder.activeTimeText.setText(String.format(mContext.getString(R.string.device_management_active_time), ""));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTyp) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_device_management, viewGroup, false);
        return new DeviceViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    final class DeviceViewHolder extends BaseViewHolder {
        public TextView idText;
        public TextView codeText;
        public TextView unbindText;
        public TextView activeTimeText;
        /**
         * Set by bindItem and read by the click listener, so a click reports the row the holder
         * currently shows.
         */
        public int position;


        public DeviceViewHolder(View itemView) {
            super(itemView);
            idText = (TextView) itemView.findViewById(R.id.device_management_id_tv);
            codeText = (TextView) itemView.findViewById(R.id.device_management_code_tv);
            unbindText = (TextView) itemView.findViewById(R.id.device_management_unbind_tv);
            activeTimeText = (TextView) itemView.findViewById(R.id.device_management_time_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored until a listener is set.
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }
}
