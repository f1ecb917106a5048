/*
 * Shows a hot-tag section with three fixed slots and a "check all" link. The holder itself is the
 * click listener for all four views and tells them apart by view id. bindData first clears every
 * slot, then fills slots from the bean's hot-tag list, storing each FeedTagBean as its title's
 * view tag and sending one exposure per tag read. Taps go to CommunityTagListener and then to a
 * click pingback through FeedItemActionListener; without a tab listener, taps send nothing.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.widget.CommunityTagListener;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class TopicHotTagViewHolder extends BaseTopicTabViewHolder implements View.OnClickListener{
    private SimpleDraweeView tag1Icon;
    private SimpleDraweeView tag2Icon;
    private SimpleDraweeView tag3Icon;
    private TextView tag1Title;
    private TextView tag2Title;
    private TextView tag3Title;

    private TextView checkAllView;

    private CommunityTagListener tabListener;

    private FeedItemActionListener feedListener;

    public TopicHotTagViewHolder(@NonNull View itemView) {
        super(itemView);
        checkAllView = itemView.findViewById(R.id.tv_check_all);
        tag1Title = itemView.findViewById(R.id.tv_tag1_title);
        tag2Title = itemView.findViewById(R.id.tv_tag2_title);
        tag3Title = itemView.findViewById(R.id.tv_tag3_title);
        tag1Icon = itemView.findViewById(R.id.sd_tag1_ic);
        tag2Icon = itemView.findViewById(R.id.sd_tag2_ic);
        tag3Icon = itemView.findViewById(R.id.sd_tag3_ic);
        checkAllView.setOnClickListener(this);
        tag1Title.setOnClickListener(this);
        tag2Title.setOnClickListener(this);
        tag3Title.setOnClickListener(this);
    }

    /**
     * The seat is the 0-based index into the tag list; the block position is the adapter position
     * plus one.
     */
    private void reportTagExposure(FeedTagBean tagBean, int pos) {
        if (feedListener == null|| tagBean == null) {
            return;
        }
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(itemView.getContext());
        pingbackBuilder.setSourceType("0");
        pingbackBuilder.setBlockPosition(String.valueOf(getAdapterPosition() + 1));
        pingbackBuilder.setItemId(tagBean.getTagId());
        pingbackBuilder.setResourceType("0");
        pingbackBuilder.setSeat(pos + "");
        feedListener.onBind(pingbackBuilder, getAdapterPosition());
    }

    @Override
    public void bindData(@Nullable TopicTabDataBean bean) {
        // Clearing text, tag and image first means a recycled holder never shows tags from its
        // previous bind, and a null or empty list leaves all three slots blank.
        tag1Title.setText(null);
        tag1Title.setTag(null);
        tag1Icon.setImageURI((String) null);
        tag2Title.setText(null);
        tag2Title.setTag(null);
        tag2Icon.setImageURI((String) null);
        tag3Title.setText(null);
        tag3Title.setTag(null);
        tag3Icon.setImageURI((String) null);
        // A null or empty tag list leaves all three slots cleared.
        if (bean != null && bean.getHotTagBeans() != null && !bean.getHotTagBeans().isEmpty()) {
            int pos = 0;
            // Reads up to six entries, but only indices 0 to 2 have slots. With five tags, five
            // exposures are sent and three slots are filled.
            while (pos < bean.getHotTagBeans().size()&& pos < 6) {
                FeedTagBean tagBean = (FeedTagBean) bean.getHotTagBeans().get(pos);
                reportTagExposure(tagBean, pos);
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
                pos++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Without a tab listener, taps produce neither a callback nor a pingback.
        if (tabListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_check_all) { // 查看全部
            tabListener.onAllHotTagClick();
            reportMoreClick();
        } else {
            // A null tag means the slot was not filled in the last bind, so the tap is ignored.
            FeedTagBean tagBean = (FeedTagBean) v.getTag();
            if (tagBean == null) {
                return;
            }
            if (v.getId() == R.id.tv_tag1_title) {
                // The listener gets the 1-based slot, while the pingback seat is 0-based to match
                // the exposure seat. For example, the second slot calls onTagClick(tag, 2) and
                // reports seat "1".
                tabListener.onTagClick(tagBean, 1);
                reportTagClick(tagBean, 0);
            } else if (v.getId() == R.id.tv_tag2_title) {
                tabListener.onTagClick(tagBean, 2);
                reportTagClick(tagBean, 1);
            } else if (v.getId() == R.id.tv_tag3_title) {
                tabListener.onTagClick(tagBean, 3);
                reportTagClick(tagBean, 2);
            }
        }

    }

    /**
     * Item id and seat are both the fixed "topics_more"; no tag is involved.
     */
    private void reportMoreClick() {
        if (feedListener == null) {
            return;
        }
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(itemView.getContext());
        pingbackBuilder.setSourceType("0");
        pingbackBuilder.setBlockPosition(String.valueOf(getAdapterPosition() + 1));
        pingbackBuilder.setResourceType("0");
        pingbackBuilder.setItemId("topics_more");
        pingbackBuilder.setSeat("topics_more");
        feedListener.onClick(pingbackBuilder, getAdapterPosition());
    }

    public void setFeedListener(FeedItemActionListener listener) {
        this.feedListener = listener;
    }

    @Override
    public void setClickListener(CommunityTagListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Callers in onClick only pass a non-null tag, so tab is not checked here.
     */
    private void reportTagClick(FeedTagBean tab, int position) {
        if (feedListener == null) {
            return;
        }
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(itemView.getContext());
        pingbackBuilder.setSourceType("0");
        pingbackBuilder.setBlockPosition(String.valueOf(getAdapterPosition() + 1));
        pingbackBuilder.setItemId(tab.getTagId());
        pingbackBuilder.setResourceType("0");
        pingbackBuilder.setSeat(position + "");
        feedListener.onClick(pingbackBuilder, getAdapterPosition());

    }
}
