/*
 * Shows cached downloads as focusable cards with a name, a cover image, a percentage and two
 * overlays. bindItem hides the shade once progress reaches 95, and shows the pause icon only when
 * the icon's tag is Boolean true and the download is not at 100. A click passes the position and
 * the clicked view to the listener. A focus change goes through FocusHelper and marks the name
 * selected only while the card has focus.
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

import com.brivetor.database.CacheInfo;

import java.util.ArrayList;

public class DownloadInfoAdapter extends BaseRecyclerAdapter<BaseViewHolder, CacheInfo> {

    private OnItemClickListener itemClickListener = null;

    public interface OnItemClickListener {
        void onItemClick(int pos, View view);
    }

    public DownloadInfoAdapter(Context context, ArrayList data) {
        super(context, data);
    }

    @Override
    protected void bindItem(BaseViewHolder viewHolder, int position) {
        DownloadViewHolder holder = (DownloadViewHolder) viewHolder;
        holder.position = position;
        holder.rootView.setFocusable(true);
        // Selection is cleared on every bind, so a reused card does not carry over the selected
        // state of its previous row.
        holder.rootView.setSelected(false);
        holder.nameText.setText(items.get(position).getName());
        ImageLoader.loadImage(mContext, holder.coverImage, items.get(position).getChannelImg());
        // At 94 the shade is visible; at 95 and above it is gone.
        if(items.get(position).getProgress()>=95){
            holder.shadeImage.setVisibility(View.GONE);
        }else{
            holder.shadeImage.setVisibility(View.VISIBLE);
        }
        // A null tag counts as not paused. When a tag is set it is unboxed as a boolean, so it
        // must be a Boolean. At progress 100 the icon stays invisible even if the tag is true.
        // INVISIBLE keeps the icon's layout space.
        if(holder.pauseImage.getTag()!=null&&(boolean)(holder.pauseImage.getTag())&&items.get(position).getProgress()!=100) {
            holder.pauseImage.setVisibility(View.VISIBLE);
        }else{
            holder.pauseImage.setVisibility(View.INVISIBLE);
        }
        // The progress is shown as a whole percentage, so 42 shows as "42%".
        holder.progressText.setText(items.get(position).getProgress()+"%");
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewTyp) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_download_info, viewGroup, false);
        return new DownloadViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    final class DownloadViewHolder extends BaseViewHolder {
        private View rootView;
        public TextView nameText;
        public ImageView coverImage;
        public TextView progressText;
        public ImageView pauseImage;
        public ImageView shadeImage;
        /**
         * Written by bindItem and read by the click listener.
         */
        public int position;


        public DownloadViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.video_info_name);
            coverImage = (ImageView) itemView.findViewById(R.id.video_info_iv);
            progressText=(TextView)itemView.findViewById(R.id.download_per_tv);
            pauseImage=(ImageView)itemView.findViewById(R.id.download_pause_iv);
            shadeImage =(ImageView)itemView.findViewById(R.id.download_shade_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position, v);
                    }
                }
            });
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusHelper.onFocusChange(v, hasFocus);
                    // The name is marked selected only while its card holds focus.
                    nameText.setSelected(hasFocus);
                }
            });
        }
    }
}
