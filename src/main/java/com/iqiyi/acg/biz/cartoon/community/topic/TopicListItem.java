/*
 * Row view for one topic. It inflates view_topic_list_item into itself, caches its child views
 * once in initView, and fills them from a TopicListBean in setData. The bean is kept in topicBean,
 * so the row holds the last data it showed.
 */
package com.iqiyi.acg.biz.cartoon.community.topic;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.TopicListModel;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
public class TopicListItem extends FrameLayout {
    private View rootView;
    private Context mContext;

    SimpleDraweeView picView;
    TextView title;
    TextView contentView;
    TextView feedCountView;
    TextView followCountView;

    TopicListModel.TopicListBean topicBean;

    public TopicListItem(@NonNull Context context) {
        this(context, null);
    }

    public TopicListItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicListItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as the root attaches the layout, so the lookups in initView search
        // this view's own children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_topic_list_item, this);
        initView();
    }

    private void initView() {
        picView = (SimpleDraweeView) rootView.findViewById(R.id.pic);
        title = (TextView) rootView.findViewById(R.id.title);
        contentView = (TextView) rootView.findViewById(R.id.content);
        feedCountView = (TextView) rootView.findViewById(R.id.feed_count);
        followCountView = (TextView) rootView.findViewById(R.id.follow_count);
    }

    public void setData(TopicListModel.TopicListBean data) {
        // A null bean leaves the row showing the previous data.
        if(data != null) {
            topicBean = data;
            // The small picture is loaded from the URI string through Fresco.
            picView.setImageURI(topicBean.getSmallPic());
            // The title is wrapped as #title#.
            title.setText("#" + topicBean.getTitle() + "#");
            contentView.setText(topicBean.getBrief());
            // Counts go through CountFormatUtils before being appended after the label text.
            feedCountView.setText("动态数 " + CountFormatUtils.formatCount(topicBean.getOnlineFeedCount()));
            followCountView.setText("关注数 " + CountFormatUtils.formatCount(topicBean.getFollowCount()));
        }
    }

}
