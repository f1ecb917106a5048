package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.zt.live.player.ScreenMode;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The player's gift button (the landscape bottom bar, the portrait-full bottom row): it hides the
 * controls and asks the room for its gift panel (NID_GIFT_SHOW_PANEL).
 */
public class GiftBtn extends AbsPlayerBtn {
    private final ScreenMode screenMode;

    public GiftBtn(int order, ScreenMode screenMode) {
        super(order);
        this.screenMode = screenMode;
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(36f), DensityUtils.dpToPx(36f));
        if (screenMode == ScreenMode.PORTRAIT_FULL) {
            params.rightMargin = DensityUtils.dpToPx(12f);
            return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
        }
        params.leftMargin = DensityUtils.dpToPx(15f);
        return new IPlayerBtn.LayoutInfo(2, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected View createView(Context context) {
        ImageView button = new ImageView(context);
        button.setImageResource(R.drawable.zt_live3_gift_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParent != null) {
                    mParent.setControlVisible(false);
                }
                NotificationCenter.getInstance().postNotification(R.id.NID_GIFT_SHOW_PANEL);
            }
        });
        return button;
    }

    @Override
    public long getBtnId() {
        return 0;
    }
}
