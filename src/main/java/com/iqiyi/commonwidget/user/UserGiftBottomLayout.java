/*
 * Wraps a NewUserGiftView in an overlay with a semi-transparent dark background that consumes
 * every touch. Each setter forwards to that inner view, release asks it to hide with its
 * animation, and any visibility change is applied to both this layout and the inner view.
 */
package com.iqiyi.commonwidget.user;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;
import com.iqiyi.commonwidget.R;

/**
 * 用户礼物底部view
 */
public class UserGiftBottomLayout extends FrameLayout {
    /**
     * Found in initLayout from the inflated layout; every public method forwards to it.
     */
    private NewUserGiftView giftView;

    public UserGiftBottomLayout(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public UserGiftBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        View.inflate(context, R.layout.simlple_user_gift_layout, this);
        giftView = findViewById(R.id.simple_user_gift_view);
        setBackgroundColor(Color.parseColor("#66000000"));
        // Returning true consumes every touch, so views beneath the overlay cannot be tapped while
        // it is shown.
        setOnTouchListener((v, event) -> true);
    }

    public void setData(NewUserGiftBean giftBean) {
        giftView.setData(giftBean);
    }

    public void setSourceType(int type) {
        giftView.setSourceType(type);
    }

    public void setUserGiftListener(UserGiftListener listener) {
        giftView.setUserGiftListener(listener);
    }

    public void release() {
        giftView.hideWithAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the inner gift view's visibility in step with the overlay.
        giftView.setVisibility(visibility);
    }
}
