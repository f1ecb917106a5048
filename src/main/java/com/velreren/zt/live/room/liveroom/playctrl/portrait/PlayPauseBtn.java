package com.velreren.zt.live.room.liveroom.playctrl.portrait;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerBtn;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;

/**
 * The portrait-full bottom row's play/pause button: a tap pauses the playing video or resumes the
 * paused one; its icon follows the player (the pause icon while playing).
 */
public class PlayPauseBtn extends AbsPlayerBtn {
    private ImageView button;
    private boolean playing = true;

    private final LivePlayerListener.PlayerListener playerListener = new LivePlayerListener.PlayerListener() {
        @Override
        public void onPlaying() {
            setPlaying(true);
        }

        @Override
        public void onPaused() {
            setPlaying(false);
        }
    };

    public PlayPauseBtn(int order) {
        super(order);
    }

    @Override
    protected LayoutInfo createLayoutInfo() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(36f), DensityUtils.dpToPx(36f));
        params.leftMargin = DensityUtils.dpToPx(12f);
        return new IPlayerBtn.LayoutInfo(3, IPlayerBtn.Gravity.BOTTOM, params);
    }

    @Override
    protected View createView(Context context) {
        button = new ImageView(context);
        setPlaying(playing);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParent == null || mParent.getPlayer() == null) {
                    return;
                }
                if (playing) {
                    mParent.getPlayer().pause();
                } else {
                    mParent.getPlayer().resume();
                }
            }
        });
        if (mParent != null) {
            mParent.addPlayerListener(playerListener);
        }
        return button;
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (button != null) {
            button.setImageResource(playing ? R.drawable.zt_live4_pause : R.drawable.zt_live4_play);
        }
    }

    @Override
    public long getBtnId() {
        return 0;
    }

    @Override
    public void release() {
        if (mParent != null) {
            mParent.removePlayerListener(playerListener);
        }
        super.release();
    }
}
