/*
 * Lays out the topic, tag and circle chips of a long post in a flexbox, and each chip forwards its
 * tap to the hosting context when that context implements LongFeedActionListener. setData hides
 * the view for a missing or empty list. Otherwise it clears the old chips, sorts the list and
 * builds one chip per entry, skipping entries that yield null. createTopicOrTagView picks the chip
 * kind from the entry type, and createTagView styles tag chips by their tag type. Each chip gets
 * 6dp horizontal and 4dp vertical margins.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.listener.LongFeedActionListener;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.community.TagTextView;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.community.TopicOrTagDataBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LongFeedDetailTopicTagItemView extends FrameLayout {
    private Context context;
    private FlexboxLayout flexboxLayout;

    public LongFeedDetailTopicTagItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailTopicTagItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailTopicTagItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.view_longfeeddetail_topic_tag_item, this);
        flexboxLayout = findViewById(R.id.flexbox_layout);
    }

    public void setData(int pos, LongFeedTopicTagItemBean topicTagItemBean) {
        if (topicTagItemBean == null || topicTagItemBean.mTopicOrTagDataBeanList == null
                || topicTagItemBean.mTopicOrTagDataBeanList.size() <= 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Calling setData again rebuilds from scratch, because the previous chips are dropped
        // before new ones are added.
        flexboxLayout.removeAllViews();
        List<TopicOrTagDataBean> beans = topicTagItemBean.mTopicOrTagDataBeanList;
        // The sort runs in place on the bean's own list, so its order stays changed after this
        // call. Collections.sort is stable, so entries the comparator treats as equal keep their
        // incoming order.
        Collections.sort(beans, new TopicTagComparator());

        for (int i = 0; i < beans.size(); i++) {
            TopicOrTagDataBean mTopicOrTagDataBean = beans.get(i);
            TextView tagTextView = createTopicOrTagView(mTopicOrTagDataBean);
            // Entries that are null or lack a required title or id produce no chip, and the loop
            // moves on.
            if (tagTextView != null) {
                flexboxLayout.addView(tagTextView);
            }
        }
    }

    /**
     * Returns a chip only when the entry's type matches and the needed fields are present: tags
     * need a title and a tag id, while topics and circles need a title. Any other case returns
     * null.
     */
    private TagTextView createTopicOrTagView(@Nullable TopicOrTagDataBean topicOrTagDataBean){
        if(topicOrTagDataBean == null){
            return null;
        }else  if(topicOrTagDataBean.getType() == TopicOrTagDataBean.TYPE_TAG
                && topicOrTagDataBean.getFeedTagBean() != null
                && !TextUtils.isEmpty(topicOrTagDataBean.getFeedTagBean().getTitle())
                && !TextUtils.isEmpty(topicOrTagDataBean.getFeedTagBean().getTagId())){
            // Tag chips are built by createTagView, which repeats the title and id checks itself.
            return createTagView(topicOrTagDataBean.getFeedTagBean());
        } else if(topicOrTagDataBean.getType() == TopicOrTagDataBean.TYPE_TOPIC
                && topicOrTagDataBean.getTopicBean() != null
                && !TextUtils.isEmpty(topicOrTagDataBean.getTopicBean().getTitle())){
            TagTextView tagTextView = new TagTextView(context, TagTextView.TYPE_TOPIC);

            ViewGroup.MarginLayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            int space6DP = DisplayUtils.dpToPxSafe(context, 6.0F);
            int space4DP = DisplayUtils.dpToPxSafe(context, 4.0F);
            layoutParams.setMargins(space6DP, space4DP, space6DP, space4DP);
            tagTextView.setLayoutParams(layoutParams);
            // The topic bean is read from the entry at tap time.
            tagTextView.setOnClickListener(v->{
                if (context != null && context instanceof LongFeedActionListener) {
                    ((LongFeedActionListener)context).topicClick(topicOrTagDataBean.getTopicBean());
                }
            });
            tagTextView.setText(topicOrTagDataBean.getTopicBean().getTitle());
            return tagTextView;
        } else if(topicOrTagDataBean.getType() == TopicOrTagDataBean.TYPE_CIRCLE
                && topicOrTagDataBean.getCircleBean() != null
                && !TextUtils.isEmpty(topicOrTagDataBean.getCircleBean().getTitle())){
            TagTextView circleTextView = new TagTextView(context, TagTextView.TYPE_CIRCLE);

            ViewGroup.MarginLayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT);
            int space6DP = DisplayUtils.dpToPxSafe(context, 6.0F);
            int space4DP = DisplayUtils.dpToPxSafe(context, 4.0F);
            layoutParams.setMargins(space6DP, space4DP, space6DP, space4DP);
            circleTextView.setLayoutParams(layoutParams);
            circleTextView.setOnClickListener(v->{
                if (context != null && context instanceof LongFeedActionListener) {
                    ((LongFeedActionListener)context).circleClick(topicOrTagDataBean.getCircleBean());
                }
            });
            circleTextView.setText(topicOrTagDataBean.getCircleBean().getTitle());
            return circleTextView;
        }
        return null;
    }

    private TagTextView createTagView(@Nullable FeedTagBean feedTagBean){
        if(feedTagBean == null || TextUtils.isEmpty(feedTagBean.getTitle()) || TextUtils.isEmpty(feedTagBean.getTagId())){
            return null;
        }

        final int dpSpace6 = DisplayUtils.dpToPxSafe(context, 6.0F);
        final int dpSpace4 = DisplayUtils.dpToPxSafe(context, 4.0F);

        // Tag type 3 gets the topic-tag style and the topic icon, type 2 gets the plain tag style
        // with a book icon, and other types get the plain style with no icon.
        TagTextView tagTextView = new TagTextView(context,
                feedTagBean.getTagType() == 3 ? TagTextView.TYPE_TOPIC_TAG_DETAIL: TagTextView.TYPE_TAG);
        // Tag chips use MATCH_PARENT height, while topic and circle chips use WRAP_CONTENT.
        ViewGroup.MarginLayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(dpSpace6, dpSpace4, dpSpace6, dpSpace4);
        tagTextView.setLayoutParams(layoutParams);
        tagTextView.setText(feedTagBean.getTitle());
        if (feedTagBean.getTagType() == 2) {
            setDrawableLeft(tagTextView, R.drawable.ic_book);
            // The 4dp padding separates the icon from the title.
            tagTextView.setCompoundDrawablePadding(dpSpace4);
        } else if (feedTagBean.getTagType() == 3) {
            setDrawableLeft(tagTextView, R.drawable.home_ic_topic);
            tagTextView.setCompoundDrawablePadding(dpSpace4);
        }
        tagTextView.setOnClickListener(v->{
            if (context != null && context instanceof LongFeedActionListener) {
                ((LongFeedActionListener)context).tagClick(feedTagBean);
            }
        });

        return tagTextView;
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to its
     * minimum size first; without this the icon could draw with zero bounds.
     */
    private void setDrawableLeft(TextView tv, int drawableId) {
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Puts entries with the larger getType value first. Within one type, pairs where either entry
     * lacks a feed tag bean, or both tag types are below 2, count as equal; other pairs go by the
     * larger tag type first. For example, tag types 3, 0, 2 sort as 3, 2, 0, while 0 and 1 keep
     * their input order.
     */
    private class TopicTagComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            TopicOrTagDataBean mTopicOrTagDataBean1 = (TopicOrTagDataBean)o1;
            TopicOrTagDataBean mTopicOrTagDataBean2 = (TopicOrTagDataBean)o2;

            if (mTopicOrTagDataBean1.getType() != mTopicOrTagDataBean2.getType()) {
                // Subtracting the first entry's type from the second's gives a descending order:
                // type 3 against type 1 returns 1 - 3 = -2, so type 3 comes first.
                return mTopicOrTagDataBean2.getType() - mTopicOrTagDataBean1.getType();
            } else {
                if (mTopicOrTagDataBean1.getFeedTagBean() == null
                        || mTopicOrTagDataBean2.getFeedTagBean() == null) {
                    return 0;
                }
                int tagType1 = mTopicOrTagDataBean1.getFeedTagBean().getTagType();
                int tagType2 = mTopicOrTagDataBean2.getFeedTagBean().getTagType();
                if (tagType1 < 2 && tagType2 < 2) {
                    return 0;
                } else {
                    return tagType2 - tagType1;
                }
            }
        }
    }
}
