package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.player.LivePlayer;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * The portrait-full player's way back to the live moment: while the play runs more than 100 s
 * behind the live time (the live-info row's edge rule) a "Back to live" button shows at the
 * bottom right; a tap seeks to the live time (a reading of "time shift").
 */
public class TimeShiftBtn extends AbsPlayerBtn {
    private static final long LIVE_EDGE_MS = 100 * 1000L;
    private TextView button;

    public TimeShiftBtn(int order) {
        super(order);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dpToPx(28f), android.view.Gravity.BOTTOM | android.view.Gravity.END);
        params.rightMargin = DensityUtils.dpToPx(12f);
        params.bottomMargin = DensityUtils.dpToPx(60f);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.CUSTOM, params);
    }

    @Override
    protected View createView(Context context) {
        button = new TextView(context);
        button.setText(R.string.zt_live9_back_to_live);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        button.setGravity(android.view.Gravity.CENTER);
        int padding = DensityUtils.dpToPx(10f);
        button.setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(DensityUtils.dpToPx(14f));
        button.setBackground(background);
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayer player = mParent != null ? mParent.getPlayer() : null;
                if (player != null && player.getLiveCurrentTime() > 0) {
                    player.seekTo(player.getLiveCurrentTime());
                    button.setVisibility(View.GONE);
                }
            }
        });
        if (mParent != null) {
            mParent.addProgressListener(progressListener);
        }
        return button;
    }

    private final LivePlayerListener.PlayerListener progressListener = new LivePlayerListener.PlayerListener() {
        @Override
        public void onProgressChanged(long progress) {
            LivePlayer player = mParent != null ? mParent.getPlayer() : null;
            if (button == null || player == null) {
                return;
            }
            long liveTime = player.getLiveCurrentTime();
            boolean behind = progress > 0 && liveTime > 0 && progress < liveTime - LIVE_EDGE_MS;
            button.setVisibility(behind ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public void onShow(boolean extLayerShowing) {
    }

    @Override
    public void onHide() {
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void release() {
        if (mParent != null) {
            mParent.removeProgressListener(progressListener);
        }
        super.release();
    }
}
