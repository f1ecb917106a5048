/*
 * A ViewFlipper that cycles plain text notices every three seconds using the notice in/out
 * animations. setNotices inflates one bold text row per string, replacing any earlier rows, and
 * flips only when two or more rows exist.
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

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.R;

import java.util.ArrayList;
import java.util.List;

public class CoinPlayNoticeView extends ViewFlipper {
    private List<String> notices = new ArrayList<>();

    public CoinPlayNoticeView(Context context) {
        this(context, null);
    }

    /**
     * Run by the two-argument constructor, which the one-argument constructor reaches through
     * this(context, null).
     */
    void init(Context context) {
        setFlipInterval(3000);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.home_notice_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.home_notice_out));
    }

    public CoinPlayNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setNotices(List<String> newNotices) {
        // Null or empty input keeps the previous rows and the flipping state as they are.
        if (CollectionUtils.isNullOrEmpty(newNotices)) {
            return;
        }
        notices.clear();
        notices.addAll(newNotices);
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            View child = LayoutInflater.from(getContext()).inflate(R.layout.coin_play_notice_layout, this,
                    false);
            TextView titleTV = (TextView) child.findViewById(R.id.icon_play_notice_title);
            titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleTV.setText(newNotices.get(i));
            child.setOnClickListener(v -> {

            });
            addView(child);
        }

        // With one row, stopFlipping ends any rotation started by an earlier, longer list.
        if (notices.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
