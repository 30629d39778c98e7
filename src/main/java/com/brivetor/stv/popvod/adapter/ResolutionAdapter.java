/*
 * Lists the video tracks of the stream as resolution choices, labels each one by the size of its
 * frame, and draws the playing row in yellow. A click first passes the chosen track's own index
 * and the row position to ResolutionSelectListener and marks that row as playing, then tells
 * ResolutionItemClickListener. setPlayIndex redraws the whole list only when the index actually
 * changes. playIndex starts at -1, so no row is highlighted until one is set.
 */
package com.brivetor.stv.popvod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.stv.popvod.R;
import tv.danmaku.ijk.media.widget.media.track.VideoTrackInfo;

import java.util.ArrayList;

/**
 * Description:分辨率Adapter
 */
public class ResolutionAdapter extends BaseRecyclerAdapter {
    /**
     * Holds the row position of the playing track, not the track's own index; bindItem compares it
     * with each position.
     */
    private int playIndex = -1;

    public ResolutionAdapter(Context mContext, ArrayList items) {
        super(mContext, items);
    }

    /**
     * Items must be VideoTrackInfo. The label is picked from the "WxH" resolution string,
     * and the playing row is drawn yellow.
     */
    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        final ResolutionViewHolder resolutionViewHolder = (ResolutionViewHolder) holder;
        resolutionViewHolder.position = position;
        resolutionViewHolder.itemView.setFocusable(true);
        // Pressing up from any row moves focus to the view with id line_two_tv.
        resolutionViewHolder.itemView.setNextFocusUpId(R.id.line_two_tv);
        //解析分辨率
        String name = ((VideoTrackInfo) items.get(position)).getInfo();
        if (!TextUtils.isEmpty(name)) {
            // Lower-casing lets "1920X1080" split the same way as "1920x1080".
            name = name.toLowerCase();
            String[] temp = name.split("x");
            // Text that does not split into exactly two numeric parts is shown as its lower-cased
            // text. For example, "auto" splits into one part and "1920x1080x2" into three.
            if (temp != null && temp.length == 2) {
                if (CommonUtils.isNumber(temp[0].trim()) && CommonUtils.isNumber(temp[1].trim())) {
                    // hyp adds the height squared to this, so it is the pixel diagonal.
                    int widthSquared = Integer.valueOf(temp[0].trim()) * Integer.valueOf(temp[0].trim());
                    int height = Integer.valueOf(temp[1].trim());
                    double hyp = Math.sqrt(widthSquared + Integer.valueOf(temp[1].trim()) * height);
                    // Thresholds on the diagonal: 720x576 gives about 922, so SD; 1280x720 gives
                    // about 1468.6, just above 1468, so HD; 1920x1080 gives about 2202.9, just
                    // under 2205, so FHD; 3840x2160 gives about 4406 and gets the 2K label.
                    if (hyp < 1468) {
                        resolutionViewHolder.resolutionTv.setText(mContext.getString(R.string.play_sd));
                    } else if (hyp < 1800) {
                        resolutionViewHolder.resolutionTv.setText(mContext.getString(R.string.play_hd));
                    } else if (hyp < 2205) {
                        resolutionViewHolder.resolutionTv.setText(mContext.getString(R.string.play_fhd));
                    } else {
                        resolutionViewHolder.resolutionTv.setText(mContext.getString(R.string.play_2k));
                    }
                } else {
                    resolutionViewHolder.resolutionTv.setText(name);
                }
            } else {
                resolutionViewHolder.resolutionTv.setText(name);
            }
        } else {
            // With no info string, the row shows a numbered label starting at 1. For example,
            // position 2 shows the play_definition text followed by 3.
            resolutionViewHolder.resolutionTv.setText(mContext.getString(R.string.play_definition) + (position + 1));
        }
        // Both branches set the colour because a recycled holder keeps the colour of the row it
        // showed before.
        if (position == playIndex) {
            resolutionViewHolder.resolutionTv.setTextColor(Color.parseColor("#FFFF00"));
        } else {
            resolutionViewHolder.resolutionTv.setTextColor(Color.parseColor("#F1F1F1"));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_resolution, parent, false);
        return new ResolutionViewHolder(itemView);
    }

    /**
     * The click handler reads position, which bindItem refreshes, so it always refers to the
     * item currently bound.
     */
    final class ResolutionViewHolder extends BaseViewHolder {

        public int position;

        /**
         * 分辨率Tv
         */
        public TextView resolutionTv;

        public ResolutionViewHolder(View itemView) {
            super(itemView);
            resolutionTv = itemView.findViewById(R.id.number_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resolutionListener != null) {
                        // The track's getIndex value is passed first, then the row position. The
                        // highlight moves only when a selection listener is registered.
                        resolutionListener.onResolutionSelected(((VideoTrackInfo) items.get(position)).getIndex(), position);
                        setPlayIndex(position);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        }
    }


    /**
     * Description:分辨率选择监听
     */
    public interface ResolutionSelectListener {
        void onResolutionSelected(int Resolution, int index);
    }

    private ResolutionSelectListener resolutionListener = null;

    public void setResolutionListener(ResolutionSelectListener resolutionListener) {
        this.resolutionListener = resolutionListener;
    }

    /**
     * Description:分辨率item点击监听
     */
    public interface ResolutionItemClickListener {
        void onItemClick(int index);
    }

    private ResolutionItemClickListener itemClickListener = null;

    public void setItemClickListener(ResolutionItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called by the click handler, and callers can also use it to mark the track already playing;
     * passing the current value again causes no redraw.
     */
    public void setPlayIndex(int playIndex) {
        AppLog.i("ResolutionAdapter", "setPlayIndex:" + playIndex);
        if (this.playIndex != playIndex) {
            this.playIndex = playIndex;
            notifyDataSetChanged();
        }
    }

}
