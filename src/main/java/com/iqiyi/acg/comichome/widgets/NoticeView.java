/*
 * A ViewFlipper that shows one notice row per item, each with a title and image, and cycles them
 * every 3 seconds with in and out animations when there is more than one.
 */
package com.iqiyi.acg.comichome.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.color.ColorUtils2;

import java.util.ArrayList;
import java.util.List;

public class NoticeView extends ViewFlipper {
    private List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> items = new ArrayList<>();

    public NoticeView(Context context) {
        this(context, null);
    }

    void initAnimations(Context context) {
        setFlipInterval(3000);
        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.home_notice_in);
        setInAnimation(inAnim);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.home_notice_out);
        setOutAnimation(outAnim);
    }

    /**
     * Only this constructor loads the animations; the one-argument constructor delegates here.
     */
    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public void setNotices(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> noticeItems) {
        // A null or empty list is ignored, leaving the current notices in place.
        if(CollectionUtils.isEmpty(noticeItems)) {
            return;
        }

        items.clear();
        items.addAll(noticeItems);

        // Old rows are removed before rebuilding, so each call replaces the whole set.
        removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item = noticeItems.get(i);
            // Entries without blockData get no row.
            if(item == null || item.blockData == null) {
                continue;
            }
            View noticeView = LayoutInflater.from(getContext()).inflate(R.layout.home_card_item_108, this, false);
            TextView titleView = (TextView) noticeView.findViewById(R.id.tv_notice_title);
            SimpleDraweeView imageView = (SimpleDraweeView) noticeView.findViewById(R.id.sd_image);

            titleView.setText(item.blockData.title);
            int defaultTitleColor = getResources().getColor(R.color.home_notice_title_default_color);
            // With a theme attribute the colour comes from parsing its titleColor, given the
            // default colour as fallback; without one the default is used.
            titleView.setTextColor(item.blockData.themeCardAttributeBean == null ? defaultTitleColor
                    : ColorUtils2.parseColor(item.blockData.themeCardAttributeBean.titleColor, defaultTitleColor));

            imageView.setImageURI(item.blockData.image);

            addView(noticeView);
        }

        // The count includes skipped entries; with a single entry flipping stops so that row stays
        // put.
        if(items.size() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
