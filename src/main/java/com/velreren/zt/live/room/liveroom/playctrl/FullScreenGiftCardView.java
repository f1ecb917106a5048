/*
 * Player overlay container for full-screen gift cards that pins itself to the bottom of the player
 * and stays visible whether the player asks it to hide or to show. The screen mode passed to the
 * constructor picks the bottom margin and the first LayoutInfo value in createLayoutInfo.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerFrameLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 全屏的礼物卡片
 */
public class FullScreenGiftCardView extends AbsPlayerFrameLayout {
    private ScreenMode screenMode = ScreenMode.LANDSCAPE;//默认是横屏的

    public FullScreenGiftCardView(Context context, ScreenMode kite) {
        super(context);
        screenMode = kite;
    }

    @Override
    protected void setupView(Context context) {
        // Lets card children draw past this container's bounds and padding.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Landscape lifts the card 100dp off the bottom; any other mode uses 286dp.
        if (screenMode == ScreenMode.LANDSCAPE) {
            params.bottomMargin = DensityUtils.dp2px(100.0F);
            return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.CUSTOM, params);
        } else {
            params.bottomMargin = DensityUtils.dp2px(286.0F);
            return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, params);
        }

    }

    // 始终保持可见
    @Override
    public void onHide() {
        // Stays visible.
        getView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onShow(boolean isFull) {
        // Shown regardless of isFull.
        getView().setVisibility(View.VISIBLE);
    }
}
