/*
 * A composite tips bar that inflates its own layout and fills it with a title marquee, an optional
 * top tip line, an action button and a background. Both constructors inflate the layout and then
 * look up the children, so the view fields are set before any setter runs. Titles are passed in
 * through setTitle or setTitlesMarquee, and by default an empty title list hides the whole bar.
 * setTopTips also refreshes the button label from the user's VIP state.
 */
package com.iqiyi.commonwidget.gold;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.marquee.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

public class CommonGoldTipsView extends ConstraintLayout {
    private View backgroundView;
    private MarqueeView marqueeView;
    private TextView topTipsView;
    private TextView buttonView;

    public CommonGoldTipsView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_gold_tips_layout, this, true);
        initViews();
    }

    public CommonGoldTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_gold_tips_layout, this, true);
        initViews();

    }

    /**
     * Looks up the children of view_gold_tips_layout. Only the marquee and button setters check
     * these fields for null; the other setters use them directly.
     */
    private void initViews() {
        marqueeView = findViewById(R.id.gold_tips_text);
        topTipsView = findViewById(R.id.gold_tips_top_text);
        buttonView = findViewById(R.id.gold_tips_btn);
        backgroundView =  findViewById(R.id.gold_tips_background);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Drops the position, so the listener only receives the tapped item's TextView.
     */
    private static void dispatchItemClick(View.OnClickListener itemOnClickListener, int position, TextView itemView) {
        itemOnClickListener.onClick(itemView);
    }

    /**
     * Listens for taps on marquee items, not on backgroundView.
     */
    public void setBackgroundOnClickListener(View.OnClickListener listener) {
        if (marqueeView != null) {
            marqueeView.setOnItemClickListener((position, itemView) ->  dispatchItemClick(listener, position, itemView));
        }
    }

    public void setButtonOnClickListener(View.OnClickListener listener) {
        if (buttonView != null) {
            buttonView.setOnClickListener(listener);
        }
    }

    /**
     * Selects the background drawable: true gives root3, false gives root2.
     */
    public void setJSBackGround(boolean isJSBackgroundShow) {
        if (isJSBackgroundShow) {
            backgroundView.setBackgroundResource(R.drawable.bg_gold_tips_root3);
        } else {
            backgroundView.setBackgroundResource(R.drawable.bg_gold_tips_root2);
        }
    }

    /**
     * Sets the renew label when UserInfoModule reports a valid VIP, and the open-membership label
     * otherwise.
     */
    public void updateButtonText() {
        if (UserInfoModule.isVipValid()) {
            buttonView.setText("立即续费");
        } else {
            buttonView.setText("开通会员");
        }

    }
    /**
     * A null or empty title becomes an empty list, which hides the bar through the default
     * hideWhenContentEmpty of true.
     */
    public void setTitle(String title) {
        List<String> titleList = new ArrayList<>();
        if (!TextUtils.isEmpty(title)) {
            titleList.add(title);
        }
        setTitlesMarquee(titleList);
    }

    public void setTitlesMarquee(List<String> titleList) {
        setTitlesMarquee(titleList, true);
    }

    /**
     * Refreshes the button label first, so each call picks up the current VIP state. An empty or
     * null tip uses GONE, so the layout closes the row's space.
     */
    public void setTopTips(String topTips) {
        updateButtonText();
        if (TextUtils.isEmpty(topTips)) {
            topTipsView.setVisibility(GONE);
        } else {
            topTipsView.setVisibility(VISIBLE);
            topTipsView.setText(topTips);
        }
    }

    public void setTitlesMarquee(List<String> titleList, boolean hideWhenContentEmpty) {
        // Hides the view for an empty list; a later non-empty list makes it visible again.
        // With hideWhenContentEmpty false, an empty or null list goes straight to the marquee.
        if (CollectionUtils.isEmpty(titleList) && hideWhenContentEmpty) {
            setVisibility(GONE);
        } else {
            if (!CollectionUtils.isEmpty(titleList)) {
                setVisibility(VISIBLE);
            }
            if (marqueeView != null) {
                // The list and the text colour are passed to the marquee together.
                marqueeView.setContentList(titleList, getResources().getColor(R.color.color_FF663800));
            }
        }
    }
}
