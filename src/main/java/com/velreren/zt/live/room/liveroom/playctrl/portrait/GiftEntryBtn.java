package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The gift entry's place over the landscape or portrait-full player: the container that the room
 * gives GiftPanelManager for that screen mode, at the right edge above the bottom bar.
 */
public class GiftEntryBtn extends AbsPlayerBtn {
    private final ScreenMode screenMode;
    private final FrameLayout container;

    public GiftEntryBtn(int order, ScreenMode screenMode, FrameLayout container) {
        super(order);
        this.screenMode = screenMode;
        this.container = container;
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END);
        params.rightMargin = DensityUtils.dpToPx(12f);
        params.bottomMargin = DensityUtils.dpToPx(screenMode == ScreenMode.PORTRAIT_FULL ? 110f : 64f);
        return new IPlayerBtn.LayoutInfo(screenMode == ScreenMode.PORTRAIT_FULL ? 3 : 2,
                IPlayerBtn.Gravity.CUSTOM, params);
    }

    @Override
    protected View createView(Context context) {
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        return container;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
