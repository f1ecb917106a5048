/*
 * The preview's bottom row, showing tags, the topic and shared content from a
 * LongFeedPreBottomData item. setData hides the row when the item is missing, is not bottom data
 * or holds nothing. Otherwise it rebuilds the flow layout of tags and binds the share view. Tags
 * are sorted in place by type, with higher types first. Each valid tag becomes a TagTextView with
 * an icon chosen by type, and the topic, when present, is appended last as a fixed-height chip.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.FlowLayout;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.community.TagTextView;
import com.iqiyi.commonwidget.feed.FeedShareContentView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.LongFeedPreBottomData;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LongFeedPreTopicAndTagItemView extends FrameLayout {
    Context context;
    View inflatedView;

    FlowLayout tagsLayout;
    private FeedShareContentView shareContentView;

    private int verticalSpacing;
    private int horizontalSpacing;
    private int topicHeight;

    public LongFeedPreTopicAndTagItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedPreTopicAndTagItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedPreTopicAndTagItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Dimensions are read first because inflateViews applies the spacing to the tag layout.
        readDimensions();
        inflateViews();
    }

    private void readDimensions() {
        verticalSpacing = DisplayUtils.dpToPxSafe(context ,8.0F);
        horizontalSpacing = DisplayUtils.dpToPxSafe(context,12.0F);
        topicHeight = DisplayUtils.dpToPxSafe(context, 22.0F);
    }

    private void inflateViews() {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_topic_tags_item, this);
        tagsLayout = inflatedView.findViewById(R.id.preview_topic_tags_wrapper);
        tagsLayout.setHorizontalSpacing(horizontalSpacing);
        tagsLayout.setVerticalSpacing(verticalSpacing);
        shareContentView = inflatedView.findViewById(R.id.long_feed_pre_share_content_view);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setData(int pos, LongFeedItemData data) {
        // The row hides itself for anything other than bottom data instead of throwing on the
        // cast.
        if (data == null || !(data.data instanceof LongFeedPreBottomData)) {
            setVisibility(GONE);
            return;
        }

        LongFeedPreBottomData bottomData = (LongFeedPreBottomData) data.data;
        // Visibility is restored because a recycled row may have been hidden by an earlier bind.
        setVisibility(VISIBLE);
        String topic = bottomData.getTopicTitle();
        List<FeedTagBean> tags = bottomData.getFeedTagBeans();
        FeedShareContentBean shareContent = bottomData.getFeedShareContentBean();
        // When topic, tags and share content are all empty, the row stays hidden and none of them
        // is rendered.
        if (TextUtils.isEmpty(topic) && CollectionUtils.isEmpty(tags) && shareContent == null) {
            setVisibility(GONE);
            return;
        }
        renderTags(topic, tags);
        shareContentView.bind(shareContent);
    }

    // 渲染tag
    private void renderTags(String topic, List<FeedTagBean> tagBeans) {
        // Old chips are removed so a rebind does not add chips on top of earlier ones.
        tagsLayout.removeAllViews();
        if (!CollectionUtils.isEmpty(tagBeans)) {
            // Sorting changes the list held by the bottom data in place, which is the tag list the
            // activity read from the intent. For example, tags of types 1, 3, 0, 2 end up as 3, 2,
            // 1, 0.
            Collections.sort(tagBeans, new TagComparator());
            for (FeedTagBean tagBean : tagBeans) {
                // Tags with no id or title are skipped, so createTagTextView never returns null
                // here.
                if (tagBean == null
                        || TextUtils.isEmpty(tagBean.getTagId()) || TextUtils.isEmpty(tagBean.getTitle())) {
                    continue;
                }
                View child = createTagView(tagBean);
                tagsLayout.addView(child);
            }
        }
        // The topic chip is added after all tags, so it always comes last.
        if (!TextUtils.isEmpty(topic)) {
            tagsLayout.addView(createTopicView(topic));
        }
    }

    /**
     * Returns the TagTextView built by createTagTextView; that view is what gets added to the
     * layout.
     */
    private View createTagView(FeedTagBean tag) {
        TextView tagTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_tag_item, tagsLayout, false);
        return createTagTextView(tag);
    }

    private View createTopicView(String topic) {
        View topicView = LayoutInflater.from(context).inflate(R.layout.view_longfeed_pre_topic_item, tagsLayout, false);
        // The topic chip keeps its text width but gets a fixed 22 dp height.
        topicView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, topicHeight));
        ((TextView) topicView).setText(topic);
        return topicView;
    }

    private class TagComparator implements Comparator {
        @Override
        public int compare(Object t1, Object t2) {
            FeedTagBean tag1 = (FeedTagBean) t1;
            FeedTagBean tag2 = (FeedTagBean) t2;
            // A null on either side counts as equal, so nulls keep their place among the others.
            if(tag1 == null || tag2 == null) {
                return 0;
            }
            int tagType1 = tag1.getTagType();
            int tagType2 = tag2.getTagType();
            // Types below 2 all compare equal, so their relative order is kept.
            if(tagType1 < 2 && tagType2 < 2) {
                return 0;
            }
            // A higher type sorts first. For example, comparing type 2 with type 3 gives 1, which
            // puts the type-3 tag before it.
            return tagType2 - tagType1;
        }
    }

    @Nullable
    private TagTextView createTagTextView(@Nullable FeedTagBean feedTag) {
        // Returns null for a null tag or a missing title or id, the same rule renderTags checks
        // before calling.
        if (feedTag == null || TextUtils.isEmpty(feedTag.getTitle()) || TextUtils.isEmpty(feedTag.getTagId())) {
            return null;
        }
        // Type 3 gets the topic-tag style; every other type gets the plain tag style.
        TagTextView tagTextView = new TagTextView(context, feedTag.getTagType() == 3 ? TagTextView.TYPE_TOPIC_TAG : TagTextView.TYPE_TAG);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, 
                FlexboxLayout.LayoutParams.MATCH_PARENT);
        //左右间隔六个dp
        int horizontalMargin = DisplayUtils.dpToPxSafe(context, 6.0F);
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        tagTextView.setLayoutParams(layoutParams);
        tagTextView.setText(feedTag.getTitle());
        // 设置图标
        if (feedTag.getTagType() == 2) {
            setIconDrawable(tagTextView, R.drawable.ic_book);
            tagTextView.setCompoundDrawablePadding(DisplayUtils.dpToPxSafe(context, 4.0F));
        } else if (feedTag.getTagType() == 3) {
            setIconDrawable(tagTextView, R.drawable.home_ic_topic);
            tagTextView.setCompoundDrawablePadding(DisplayUtils.dpToPxSafe(context, 4.0F));
        }
        return tagTextView;
    }

    private void setIconDrawable(TextView tv, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's existing bounds, so bounds are set to its
        // minimum size first or it would be drawn with zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }
}
