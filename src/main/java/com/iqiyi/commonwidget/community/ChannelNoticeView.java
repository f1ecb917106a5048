/*
 * A ViewFlipper that rotates topic notices, one inflated row with icon and bold title per notice,
 * every three seconds using the notice in/out animations. setNotices replaces all rows and flips
 * only when there is more than one. Tapping a row runs the notice's click event through
 * ActionManager and then tells the optional NoticeClickListener which row was tapped.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class ChannelNoticeView extends ViewFlipper {
    private List<TopicNoticeBean> notices = new ArrayList<>();
    private NoticeClickListener noticeClickListener;

    public ChannelNoticeView(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor delegates to the two-argument one, which calls this, so every
     * instance gets the 3000 ms interval and both animations.
     */
    void init(Context context) {
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.home_notice_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.home_notice_out));
    }

    public interface NoticeClickListener {
        void onNoticeClick(int position);
    }

    public void setNoticeViewClickListener(NoticeClickListener listener) {
        noticeClickListener = listener;
    }

    public ChannelNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A null or empty list returns at once, leaving the rows already shown and the flipping state
     * unchanged.
     */
    public void setNotices(List<TopicNoticeBean> newNotices) {
        if (CollectionUtils.isNullOrEmpty(newNotices)) {
            return;
        }
        notices.clear();
        notices.addAll(newNotices);
        // Rows from an earlier call are dropped so the children match the new list one to one.
        removeAllViews();
        for (int position = 0; position < notices.size(); position++) {
            TopicNoticeBean bean = newNotices.get(position);
            View child = LayoutInflater.from(getContext()).inflate(R.layout.home_card_item_108, this,
                    false);
            TextView titleTV = (TextView) child.findViewById(R.id.tv_notice_title);
            SimpleDraweeView signIV = (SimpleDraweeView) child.findViewById(R.id.sd_image);
            signIV.setImageURI(bean.getIcon());
            titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleTV.setText(bean.getNoticeContent());
            final int index = position;
            child.setOnClickListener(v -> {
                ActionManager.getInstance().execRouter(getContext(), bean.getClickEvent());
                if (noticeClickListener != null) {
                    // The listener gets a one-based position: the first row reports 1.
                    noticeClickListener.onNoticeClick(index + 1);
                }
            });
            addView(child);
        }

        // A single row is not flipped, and stopFlipping also halts rotation left over from a
        // longer earlier list.
        if (notices.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
