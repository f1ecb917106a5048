/*
 * Shows up to three tags in fixed slots, each with a title and an icon, and lets the user tap a
 * tag or a "check all" link. bindTags fills the slots and stores each FeedTagBean as the view tag
 * of its title. The click handlers set up in the constructor read that tag back, call
 * TagClickListener, then send a click pingback through FeedItemActionListener. Both listeners are
 * set after construction through their setters, and each path checks for null, so a missing
 * listener only drops that callback.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.FeedTagListBean;

public class TagListViewHolder extends RecyclerView.ViewHolder{
    private SimpleDraweeView tag1Icon;
    private SimpleDraweeView tag2Icon;
    private SimpleDraweeView tag3Icon;
    private TextView tag1Title;
    private TextView tag2Title;
    private TextView tag3Title;
    /**
     * Stays null until setTagClickListener; every click handler, including "check all", does
     * nothing while it is null.
     */
    private TagClickListener clickListener;

    /**
     * Receives finished pingback builders for exposure (onBind) and click (onClick) events;
     * reportTagClick skips entirely without it.
     */
    private FeedItemActionListener feedListener;

    public TagListViewHolder(@NonNull View itemView) {
        super(itemView);
        // Kept as a local because only its click listener is needed after construction.
        TextView checkAllTv = (TextView) itemView.findViewById(R.id.tv_check_all);
        tag1Title = (TextView) itemView.findViewById(R.id.tv_tag1_title);
        tag2Title = (TextView) itemView.findViewById(R.id.tv_tag2_title);
        tag3Title = (TextView) itemView.findViewById(R.id.tv_tag3_title);
        tag1Icon = (SimpleDraweeView) itemView.findViewById(R.id.sd_tag1_ic);
        tag2Icon = (SimpleDraweeView) itemView.findViewById(R.id.sd_tag2_ic);
        tag3Icon = (SimpleDraweeView) itemView.findViewById(R.id.sd_tag3_ic);
        checkAllTv.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClickAll();
            }
        });

        // The view tag is set by bindTags, so a slot that was never bound has a null tag and its
        // tap is dropped before any callback or pingback.
        tag1Title.setOnClickListener(v -> {
            if (clickListener != null) {
                FeedTagBean tagBean = (FeedTagBean) v.getTag();
                if (tagBean == null) {
                    return;
                }
                // The last argument is the 1-based slot number; the same value becomes the click
                // pingback's seat.
                clickListener.onTagClick(tagBean.getTagId(), tagBean.getTagType(), 1);
                reportTagClick(tagBean, 1);
            }
        });

        tag2Title.setOnClickListener(v -> {
            if (clickListener != null) {
                FeedTagBean tagBean = (FeedTagBean) v.getTag();
                if (tagBean == null) {
                    return;
                }
                clickListener.onTagClick(tagBean.getTagId(), tagBean.getTagType(), 2);
                reportTagClick(tagBean, 2);
            }
        });

        tag3Title.setOnClickListener(v -> {
            if (clickListener != null) {
                FeedTagBean tagBean = (FeedTagBean) v.getTag();
                if (tagBean == null) {
                    return;
                }
                clickListener.onTagClick(tagBean.getTagId(), tagBean.getTagType(), 3);
                reportTagClick(tagBean, 3);
            }
        });
    }

    /**
     * Block position is the adapter position plus one, so a row at adapter index 4 reports "5".
     * Seat is the 0-based slot, so the first tag reports "0". The builder is still filled when
     * feedListener is null, but nothing is sent.
     */
    private void reportTagExposure(FeedTagBean tagBean, int pos) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(itemView.getContext());
        pingbackBuilder.setSourceType("0");
        pingbackBuilder.setBlockPosition(String.valueOf(getAdapterPosition() + 1));
        pingbackBuilder.setItemId(tagBean.getTagId());
        pingbackBuilder.setResourceType("0");
        pingbackBuilder.setSeat(pos + "");
        if (feedListener != null) {
            feedListener.onBind(pingbackBuilder, getAdapterPosition());
        }
    }

    /**
     * Needs both a listener and a tag. Here the block position is the raw adapter position, with
     * no +1 offset.
     */
    private void reportTagClick(FeedTagBean tagBean, int pos) {
        if (feedListener == null || tagBean == null) {
            return;
        }
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setAction("topics_click");
        pingbackBuilder.setContext(itemView.getContext());
        pingbackBuilder.setSourceType("0");
        pingbackBuilder.setBlockPosition(String.valueOf(getAdapterPosition()));
        pingbackBuilder.setItemId(tagBean.getTagId());
        pingbackBuilder.setResourceType("0");
        pingbackBuilder.setSeat(pos + "");
        feedListener.onClick(pingbackBuilder, getAdapterPosition());
    }

    public void setFeedListener(FeedItemActionListener listener) {
        this.feedListener = listener;
    }

    /**
     * A null bean, null list or empty list returns before any view changes. Otherwise only the
     * first min(size, 3) slots are written. With five tags, slots 0 to 2 are filled and three
     * exposures are sent; with two tags, only the first two slots are touched.
     */
    public void bindTags(FeedTagListBean tagDataBean) {
        if (tagDataBean == null || tagDataBean.tags == null || tagDataBean.tags.size() == 0) {
            return;
        }
        int pos = 0;
        while (pos < tagDataBean.tags.size() && pos < 3) {
            FeedTagBean tagBean = tagDataBean.tags.get(pos);
            switch (pos) {
                case 0:
                    tag1Title.setText(tagBean.getTitle());
                    tag1Title.setTag(tagBean);
                    tag1Icon.setImageRequest(ImageRequest.fromUri(tagBean.getIconPic()));
                    break;
                case 1:
                    tag2Title.setText(tagBean.getTitle());
                    tag2Title.setTag(tagBean);
                    tag2Icon.setImageRequest(ImageRequest.fromUri(tagBean.getIconPic()));
                    break;
                case 2:
                    tag3Title.setText(tagBean.getTitle());
                    tag3Title.setTag(tagBean);
                    tag3Icon.setImageRequest(ImageRequest.fromUri(tagBean.getIconPic()));
                    break;
            }
            // Runs once per filled slot on every bindTags call, so rebinding the same row reports
            // its exposures again.
            reportTagExposure(tagBean, pos);
            pos++;
        }
    }

    /**
     * Callback for the row's taps: onClickAll comes from the "check all" link, and onTagClick gets
     * the tag's id, its type and its 1-based slot.
     */
    public interface TagClickListener {
        void onClickAll();
        void onTagClick(String tagId, int tagType, int position);
    }

    public void setTagClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
