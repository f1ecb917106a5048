/*
 * Shows the live-status tag with a coloured dot, plus the popularity count, on the player.
 * setupView inflates the layout, and initView applies any status and popularity stored earlier,
 * then subscribes to player progress so the dot turns red near the live edge and grey otherwise.
 * Room-info notifications, registered only while the view is attached, re-read the live-status
 * flag and toggle the tag. release removes the progress listener, and createLayoutInfo places the
 * view by its layout type.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velreren.zt.live.base.util.CutoutUtil;
import com.velreren.zt.live.player.LivePlayerListener;
import com.velreren.zt.live.player.ui.playerbtns.AbsPlayerLinearLayout;
import com.velreren.zt.live.player.ui.playerbtns.IPlayerBtn;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.ScreenStateUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 直播状态和人气值布局
 */
public class LiveInfoView extends AbsPlayerLinearLayout implements NotificationCenter.NotificationObserver {

    private TextView liveStatusText = null;
    private View statusIcon = null;
    private TextView popularityText = null;
    /**
     * -1 until setLiveStatus is called; 4 selects the replay text, 3 the filler text, and only 1
     * can mark the live edge.
     */
    private int liveType = -1;
    /**
     * Stored even before the label exists so initView can apply it.
     */
    private long popularity = 0;
    private boolean isLiveStatus;
    private boolean showPopularity;
    private int layoutType;

    public LiveInfoView(Context context, int position, boolean isLiveStatus, boolean showPopularity) {
        this(context);
        layoutType = position;
        this.isLiveStatus = isLiveStatus;
        this.showPopularity = showPopularity;
    }

    public LiveInfoView(@NonNull Context context) {
        super(context);
    }

    /**
     * Stores the type first so initView can replay it; the views update only once bound, and the
     * dot is then recoloured from the player's current position.
     */
    public void setLiveStatus(int liveType) {
        this.liveType = liveType;
        if (liveStatusText != null && statusIcon != null) {
            liveStatusText.setVisibility(isLiveShowing() ? VISIBLE : GONE);
            statusIcon.setVisibility(isLiveShowing() ? VISIBLE : GONE);
            refreshStatusText();
            setIconStatus(mPlayer.getCurrentPosition());
        }
    }

    private void refreshStatusText() {
        // Skips work while the tag is hidden, so setLiveStatus must set visibility before calling
        // this.
        if (liveStatusText == null || liveStatusText.getVisibility() != VISIBLE) {
            return;
        }
        if (liveType == 4) {
            liveStatusText.setText(R.string.zt_live_replay);
        } else if (liveType == 3) {
            liveStatusText.setText(R.string.zt_live_filler_play);
        } else {
            // For any other type, the switcher's live-tag flag chooses the program's tag name over
            // the default playing text.
            boolean isLiveTag = LiveRoomDataManager.getInstance().getSwitcher() != null
                    && LiveRoomDataManager.getInstance().getSwitcher().isLiveTag();
            if (isLiveTag) {
                liveStatusText.setText(LiveRoomDataManager.getInstance().getProgramInfo2().getLiveTagName());
            } else {
                liveStatusText.setText(R.string.zt_live_playing);
            }
        }
    }

    private int getTopMargin() {
        // Cutout offset applies only to an Activity outside multi-window mode; multi-window and
        // non-Activity contexts get 0.
        if (mContext instanceof Activity && !ScreenStateUtils.isInMultiWindow((Activity) mContext)) {
            return CutoutUtil.getTopOffset(mContext);
        } else {
            return 0;
        }
    }

    private void initView(View rootView) {
        popularityText = rootView.findViewById(R.id.tv_popularity);
        popularityText.setVisibility(showPopularity ? VISIBLE : GONE);
        setPopularity(popularity);
        liveStatusText = rootView.findViewById(R.id.tv_live_status);
        statusIcon = rootView.findViewById(R.id.icon_status);
        setLiveStatus(liveType);
        // Removed again in release, which first checks mParent for null.
        mParent.addProgressListener(progressListener);
    }

    private void setIconStatus(long currentPosition) {
        // A hidden dot is left unchanged.
        if (statusIcon != null && statusIcon.getVisibility() == VISIBLE) {
            if (isAtLiveEdge(currentPosition)) {
                statusIcon.setBackgroundResource(R.drawable.bg_ff0000_solid_corners);
            } else {
                statusIcon.setBackgroundResource(R.drawable.bg_999999_solid_corners);
            }
        }
    }

    // 直播中且播放位置距直播当前时间不超过 100 秒
    private boolean isAtLiveEdge(long currentPos) {
        // Example: live time 500000 and position 450000 gives 450000 ≥ 400000, so the dot is red;
        // position 350000 gives grey. A position of 0 or less, or a negative live time, also
        // counts as at the edge.
        return liveType == 1 && (currentPos <= 0 ||
                mPlayer.getLiveCurrentTime() < 0 || currentPos >= mPlayer.getLiveCurrentTime() - 100 * 1000);
    }

    @Override
    protected IPlayerBtn.LayoutInfo createLayoutInfo() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Type 1 adds the cutout offset only outside multi-window, type 2 uses fixed margins, and
        // any other type always adds the cutout offset.
        if (layoutType == 1) {
            lp.leftMargin = DensityUtils.dp(35.0f);
            lp.topMargin = DensityUtils.dp(35.0f) + getTopMargin();
        } else if (layoutType == 2) {
            lp.leftMargin = DensityUtils.dp(41.5f);
            lp.topMargin = DensityUtils.dp(45.0f);
        } else {
            lp.leftMargin = DensityUtils.dp(8.0f);
            lp.topMargin = DensityUtils.dp(52.0f) + CutoutUtil.getTopOffset(mContext);
        }
        return new IPlayerBtn.LayoutInfo(layoutType, IPlayerBtn.Gravity.CUSTOM, lp);
    }

    @Override
    public long getBtnId() {
        return 1024L;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> args) {
        if (id == R.id.NID_ON_REFRESH_ROOM_INFO) {
            // Re-reads only the live-status flag; the tag text is not refreshed here.
            isLiveStatus = LiveRoomDataManager.getInstance().getLiveRoomInfo().getSwitcher().isLiveStatus();
            if (liveStatusText != null && statusIcon != null) {
                liveStatusText.setVisibility(isLiveShowing() ? VISIBLE : GONE);
                statusIcon.setVisibility(isLiveShowing() ? VISIBLE : GONE);
            }
        }
    }

    private boolean isLiveShowing() {
        // Visible only when the room reports live status and the type is 1, 3 or 4.
        return isLiveStatus
                && (liveType == 1 || liveType == 3
                    || liveType == 4);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors the registration in onAttachedToWindow.
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_REFRESH_ROOM_INFO);
        super.onDetachedFromWindow();
    }

    @Override
    public void onShow(boolean animated) {
        super.onShow(animated);
    }

    @Override
    public void release() {
        if (mParent != null) {
            mParent.removeProgressListener(progressListener);
        }
        super.release();
    }

    @Override
    protected void setupView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(android.view.Gravity.CENTER_VERTICAL);
        LinearLayout.inflate(context, R.layout.zt_view_live_info, this);
        initView(this);
        setId(R.id.zt_player_port_full_liveinfo);
    }

    public void setPopularity(long num) {
        this.popularity = num;
        // Skips formatting while the label is missing or gone; the stored value is applied later
        // by initView.
        if (popularityText == null || popularityText.getVisibility() == GONE) {
            return;
        }
        String result = NumberFormatUtils.format(mContext, num);
        popularityText.setText(mContext.getString(R.string.zt_popularity, result));
    }

    /**
     * Recolours the dot on each progress tick.
     */
    private LivePlayerListener.PlayerListener progressListener = new LivePlayerListener.PlayerListener() {

        @Override
        public void onProgressChanged(long position) {
            setIconStatus(position);
        }
    };
}
