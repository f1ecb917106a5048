/*
 * Container for the ad detail button. Every constructor chains to the three-argument one, which
 * sets a black background, centres the children vertically and inflates the detail layout into
 * this LinearLayout. It has no tap handling of its own; host views attach a listener to it.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iqiyi.video.adview.R;

/**
 * 垂直滚动广告View/横屏广告View中的详情页面部分
 */
public class AdDetailView extends LinearLayout {

    public AdDetailView(Context context) {
        this(context, null);
    }

    public AdDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.qiyi_sdk_player_ad_detail_bg_black);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_detail, this);
    }
}
