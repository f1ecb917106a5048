/*
 * Shows one line of default tip text in a container whose horizontal gravity is fixed at
 * construction. renderWith copies the content's default text into the TextView and returns its
 * length.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefCustomTips;

/**
 * 自定义提示的 LiveTipController，基础 view 为 R.layout.player_tips_bottom_custom_default
 */
public class DefCustomTipController extends BaseTipController<AbsDefCustomTips> {
    private View mContentView;

    private LinearLayout mLayout;

    private TextView mTvContent = null;


    public DefCustomTipController(Context context, boolean alignTextToBottomRight) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_custom_default, null);
        mLayout = mContentView.findViewById(R.id.layout_container);
        mTvContent = mContentView.findViewById(R.id.tv_content);
        // The flag only switches the container's gravity between RIGHT and LEFT; no vertical
        // gravity is set.
        if (alignTextToBottomRight) {
            mLayout.setGravity(Gravity.RIGHT);
        } else {
            mLayout.setGravity(Gravity.LEFT);
        }
    }

    @Override
    public View getContentView() {
        return mContentView;
    }

    @Override
    protected Rect getRootViewMargin() {
        return null;
    }

    @Override
    protected Rect getRootViewPadding(int gravity) {
        // An empty Rect gives zero padding on all four sides.
        return new Rect();
    }

    @Override
    public void setScreenMode(ScreenMode mode) {

    }

    /**
     * Exposes the inner TextView so callers can restyle it; later renderWith calls still replace
     * its text.
     */
    public TextView getTvContent() {
        return mTvContent;
    }

    @Override
    public int renderWith(AbsDefCustomTips content) {
        mTvContent.setText(content.getDefaultTipText());
        // The length is read back from the view, so a null tip text counts as 0, since TextView
        // stores null as empty text.
        return mTvContent.getText().length();
    }
}
