/*
 * Renders a floating tip whose whole content view is a single TextView holding the default tip
 * text. It has no close control, and screen-mode changes are ignored.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefFloatTips;

/**
 * 默认展示的 LiveTipController 的基础 view 为 R.layout.player_tips_bottom_showing_default
 * 悬浮的 TipController，内容区没有关闭按钮
 */
public class DefFloatTipController extends BaseTipController<AbsDefFloatTips> {
    private TextView mTvContent = null;

    public DefFloatTipController(Context context) {
        super(context);
        // The layout's root must itself be a TextView, or this cast throws ClassCastException.
        mTvContent = (TextView) LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_showing_default, null);
    }

    @Override
    public View getContentView() {
        return mTvContent;
    }

    @Override
    protected Rect getRootViewMargin() {
        // An empty Rect gives zero margin on every side, while the padding method below returns
        // null.
        return new Rect();
    }

    @Override
    protected Rect getRootViewPadding(int gravity) {
        return null;
    }

    @Override
    public void setScreenMode(ScreenMode mode) {
        //不支持切屏自动缩放处理
    }

    @Override
    public int renderWith(AbsDefFloatTips content) {
        mTvContent.setText(content.getDefaultTipText());
        // Returns the character count of the text actually set on the view.
        return mTvContent.getText().length();
    }
}
