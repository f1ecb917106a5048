/*
 * A card for one circle showing its icon, name, member count and feed count, with a bottom divider
 * the caller can toggle. The constructor inflates the layout and looks up the child views; setData
 * fills them or hides the whole card. A tap on the wrapper reports the circle id to the
 * FeedItemListener given through setOnFeedItemListener. The listener and the data are set
 * separately, and a tap does nothing until both are present.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.LongFeedCircleItemBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

/**
 * The view serves as its own click listener, registered on the wrapper only.
 */
public class LongFeedDetailCircleItemView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private View circleWrapper;
    private SimpleDraweeView circleIcon;
    private TextView circleName;
    private TextView joinCountView;
    private TextView feedsCountView;
    private View bottomDivider;

    private LongFeedCircleItemBean data;

    private FeedItemListener listener;

    public LongFeedDetailCircleItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailCircleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailCircleItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Layout and ids are named in full with the comment component's R, because the imported R
        // belongs to commonwidget and is used here for string resources.
        inflate(context, com.iqiyi.acg.commentcomponent.R.layout.view_longfeeddetail_circle_item, this);
        circleWrapper = findViewById(com.iqiyi.acg.commentcomponent.R.id.circle_wrapper);
        circleWrapper.setOnClickListener(this);
        circleIcon = findViewById(com.iqiyi.acg.commentcomponent.R.id.circle_icon);
        circleName = findViewById(com.iqiyi.acg.commentcomponent.R.id.circle_name);
        joinCountView = findViewById(com.iqiyi.acg.commentcomponent.R.id.circle_join_count);
        feedsCountView = findViewById(com.iqiyi.acg.commentcomponent.R.id.circle_feeds_count);
        bottomDivider = findViewById(com.iqiyi.acg.commentcomponent.R.id.bottom_divider);
    }

    @Override
    public void onClick(View v) {
        if(v == circleWrapper) {
            if (listener != null) {
                if (data != null) {
                    CircleVo circleVo = data.circleVo;
                    if (circleVo != null) {
                        // The circle id is passed with null as the second argument.
                        listener.onFeedCircleClick(circleVo.getCircleId(), null);
                    }
                }
            }
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setBottomDividerVisibility(int visibility){
        bottomDivider.setVisibility(visibility);
    }

    public void setData(int position, LongFeedCircleItemBean data) {
        this.data = data;
        // The card shows only when the circle has a non-empty title; otherwise it is GONE and no
        // field is updated.
        if (this.data != null && this.data.circleVo != null && !TextUtils.isEmpty(this.data.circleVo.getTitle())) {
            setVisibility(VISIBLE);
            // With an empty small picture the icon keeps whatever image it already showed.
            if (circleIcon != null && !TextUtils.isEmpty(this.data.circleVo.getSmallPic())) {
                circleIcon.setImageURI(this.data.circleVo.getSmallPic());
            }
            if (circleName != null && !TextUtils.isEmpty(this.data.circleVo.getTitle())) {
                circleName.setText(this.data.circleVo.getTitle());
            }

            if (joinCountView != null) {
                // The follow count is shortened by CountFormatUtils and then placed into the
                // join-count format string.
                joinCountView.setText(context.getResources().getString(R.string.acg_community_circle_join_count, CountFormatUtils.formatCountCompact(this.data.circleVo.getFollowCount())));
            }

            if (feedsCountView != null) {
                feedsCountView.setText(context.getResources().getString(R.string.acg_community_circle_feeds_count, CountFormatUtils.formatCountCompact(this.data.circleVo.getOnlineFeedCount())));
            }
        } else {
            setVisibility(GONE);
        }
    }

    public void setOnFeedItemListener(FeedItemListener listener){
        this.listener = listener;
    }
}
