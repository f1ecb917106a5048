/*
 * Renders a default bottom tip made of text plus a close button; each render sets the button's
 * visibility from the content's closeable flag. A click on the button goes to the inherited close
 * callback when one is set. Padding follows the rate-change controller: gravity 1 or portrait
 * gives 15dp left, otherwise 20dp left and 5dp bottom.
 */
package com.velreren.zt.live.player.bottomtip.controller;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.player.R;
import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.bottomtip.bean.AbsDefMutexTips;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 默认展示的 LiveTipController 的基础 view 为 R.layout.player_tips_bottom_default
 * 实现了 关闭按钮点击 LiveTipController
 */
public class DefMutexTipController extends BaseTipController<AbsDefMutexTips> {
    private View mContentView;
    private View mTipsClose;
    private TextView mTipsText;

    public DefMutexTipController(Context context) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.player_tips_bottom_default, null);
        initWidgets(mContentView);
    }

    private void initWidgets(View root) {
        mTipsText = root.findViewById(R.id.tv_content);
        mTipsClose = root.findViewById(R.id.img_close);
        // The listener is attached only after the close view has been found, because
        // setOnClickListener uses mTipsClose without a null check.
        setOnClickListener();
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
        if (gravity == 1) {
            return new Rect(DensityUtils.dpToPx(15.0F), 0, 0, 0);
        }
        return new Rect(DensityUtils.dpToPx(20.0F), 0, 0, DensityUtils.dpToPx(5.0F));
    }

    /**
     * Public and callable again; each call replaces the button's listener with a new one that
     * behaves the same way.
     */
    public void setOnClickListener() {
        mTipsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback is read at click time, so one assigned after construction still
                // receives clicks. While it is null, a click does nothing.
                if (mCloseCallback != null) {
                    mCloseCallback.onCloseClick();
                }
            }
        });
    }

    @Override
    public void setScreenMode(ScreenMode mode) {
        if (mContentView != null) {
            int left = DensityUtils.dpToPx(mode.isPortrait() ? 15.0F : 20.0F);
            int bottom = DensityUtils.dpToPx(mode.isPortrait() ? 0.0F : 5.0F);
            mContentView.setPadding(left, 0, 0, bottom);
        }
    }

    @Override
    public int renderWith(AbsDefMutexTips content) {
        // GONE rather than INVISIBLE, so a non-closeable tip gives up the button's space instead
        // of leaving a blank gap.
        mTipsClose.setVisibility(content.closeable() ? View.VISIBLE : View.GONE);
        mTipsText.setText(content.getDefaultTipText());
        // Returns the length of the text as stored on the view, so null tip text counts as 0.
        return mTipsText.getText().length();
    }
}
