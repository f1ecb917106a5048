/*
 * Shows feed tags in a list that only grows, because addData appends and nothing removes items.
 * Each row shows the title with a leading "#", a heat and discussion line with abbreviated counts,
 * and a cover and an icon. The row's position and bean are stored as view tags. Clicks are
 * reported through OnTagClickListener with the tag and its bind-time position.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagListAdapter.TagViewHolder> {
    private List<FeedTagBean> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnTagClickListener mOnTagClickListener;

    public TagListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A null or empty list is ignored. The whole list is redrawn even though only items were
     * appended.
     */
    public void addData(List<FeedTagBean> datas) {
        if (datas!=null && datas.size() > 0) {
            mData.addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.mOnTagClickListener = onTagClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagViewHolder(mInflater.inflate(R.layout.item_tag, parent, false));
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView infoView;
        private SimpleDraweeView coverView;
        private SimpleDraweeView iconView;

        public TagViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_tag_title);
            infoView = (TextView) itemView.findViewById(R.id.tv_tag_info);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.sd_cover);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_tag_icon);
        }

        public void bind(FeedTagBean tagBean, int position) {
            // Storing the position and bean under these keys lets other code read them from the
            // item view alone.
            itemView.setTag(R.id.tag_list_key_position, position);
            itemView.setTag(R.id.tag_list_key_feedtag, tagBean);

            titleView.setText(String.format("#%s", tagBean.getTitle()));

            // For example, heat 12345 and 88 discussions give "热度值 1.3万 · 讨论数 88".
            String info = "热度值 " + formatCount(tagBean.getHeatVal()) + " · 讨论数 " + formatCount(tagBean.getFeedCount());
            infoView.setText(info);

            ImageRequest request1 = ImageRequest.fromUri(tagBean.getSmallPic());
            coverView.setImageRequest(request1);
            ImageRequest request = ImageRequest.fromUri(tagBean.getIconPic());
            iconView.setImageRequest(request);

            // A new listener is attached on each bind. It reads mOnTagClickListener at click time,
            // so a listener set later still works.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(tagBean, position);
                    }
                }
            });
        }

        /**
         * Counts below 10000, including negative ones, are printed unchanged. Larger counts are
         * divided by 10000 and shown with one decimal, rounded away from zero. For example, 12001
         * gives "1.3万", 10000 gives "1.0万", and 123456 gives "12.4万".
         */
        public String formatCount(long count) {
            if (count < 10000) {
                return String.valueOf(count);
            }

            // DecimalFormat takes its symbols from the default locale, so the decimal separator
            // can differ from a dot.
            DecimalFormat df = new DecimalFormat("#.0");
            df.setRoundingMode(RoundingMode.UP);
            return df.format(((double)count) / (double) 10000) + "万";
        }
    }

    /**
     * Receives the clicked tag and the position it had when its row was bound.
     */
    public interface OnTagClickListener {
        void onTagClick(FeedTagBean tag, int position);
    }
}
