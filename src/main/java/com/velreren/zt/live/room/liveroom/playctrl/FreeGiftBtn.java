package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftController2;
import com.velreren.zt.live.room.liveroom.gift.award.FreeGiftView;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The player's free gift button (the portrait-full bottom row, the landscape bottom bar): the room's
 * free gift countdown, claimed by a tap.
 */
public class FreeGiftBtn extends AbsPlayerBtn {
    private final ScreenMode screenMode;
    private final FreeGiftController2 controller;

    public FreeGiftBtn(int order, ScreenMode screenMode, FreeGiftController2 controller) {
        super(order);
        this.screenMode = screenMode;
        this.controller = controller;
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(40f), DensityUtils.dpToPx(40f));
        if (screenMode == ScreenMode.PORTRAIT_FULL) {
            params.rightMargin = DensityUtils.dpToPx(12f);
            return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
        }
        params.leftMargin = DensityUtils.dpToPx(15f);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected View createView(Context context) {
        FreeGiftView view = new FreeGiftView(context);
        view.setFreeGiftController(controller);
        return view;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
