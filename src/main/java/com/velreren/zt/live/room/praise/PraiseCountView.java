/*
 * Shows the room's praise total as a server count plus taps not yet reported, kept in step by
 * notifications. The button's increment adds a pending tap, HeartLayout's count change replaces
 * the server count, and an upvote notification folds pending taps into it. Room config decides
 * visibility, colors and the starting count. HeartLayout reads getClickCount for the upvote size
 * and getTotalCount to size bursts.
 */
package com.velreren.zt.live.room.praise;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.RoomConfig;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.NumberFormatUtils;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Map;
import com.velreren.baselib.utils.ui.DensityUtils;

public class PraiseCountView extends AppCompatTextView implements NotificationCenter.NotificationObserver {
    /**
     * Last praise total from the server or config, plus any taps already flushed into it.
     */
    private long serverCount;
    /**
     * Taps since the last upvote flush; shown on top of serverCount and sent as the next upvote
     * count.
     */
    private int pendingClicks;

    public PraiseCountView(@NonNull Context context) {
        this(context, null);
    }

    public PraiseCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseCountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = DensityUtils.dpToPx(5.0F);
        this.setPadding(padding, 0, padding, 0);
        this.setBackgroundResource(R.drawable.bg_praise_count);
        this.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        this.setShadowLayer(0.1F, 0F, DensityUtils.dpToPx(1.0F), Color.parseColor("#66000000"));
        this.setTextColor(getContext().getResources().getColor(R.color.color_white));
        applyConfig();
    }

    /**
     * Hidden when there is no config or praise section, or when the config says not to show the
     * count. Resets serverCount from the stored total but keeps pending taps in the displayed sum.
     */
    private void applyConfig() {
        RoomConfig mConfig = LiveRoomDataManager.getInstance().getRoomConfig();
        if(mConfig != null && mConfig.praise != null) {
            if(mConfig.praise.shouldShowCount()) {
                this.setVisibility(VISIBLE);
            } else {
                this.setVisibility(GONE);
            }

            serverCount = LiveRoomDataManager.getInstance().getPraiseTotal2();
            this.setText(NumberFormatUtils.format(this.getContext(), serverCount + pendingClicks));

            if(mConfig.praise.countConfig != null) {
                if (!TextUtils.isEmpty(mConfig.praise.countConfig.txtColor)) {
                    // Color.parseColor throws on a string it cannot parse; catching it keeps the
                    // color already set.
                    try {
                        int mTxtColor = Color.parseColor(mConfig.praise.countConfig.txtColor);
                        setTextColor(mTxtColor);
                    } catch (Exception e) {
                        //ignore
                    }
                }
                if (!TextUtils.isEmpty(mConfig.praise.countConfig.bgColor)) {
                    try {
                        int mBgColor = Color.parseColor(mConfig.praise.countConfig.bgColor);
                        Drawable drawable = getResources().getDrawable(R.drawable.bg_praise_count);
                        // SRC_IN keeps the drawable's shape and paints it entirely in the
                        // configured color.
                        drawable.setColorFilter(mBgColor, PorterDuff.Mode.SRC_IN);
                        setBackground(drawable);
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }

        } else {
            this.setVisibility(GONE);
        }
    }

    /**
     * With 100 from the server and 5 pending, this leaves 105 and 0, so the shown total stays 105
     * and those taps are not sent again.
     */
    private void flushPendingClicks() {
        serverCount += pendingClicks;
        pendingClicks = 0;
    }

    @Override
    public void didReceivedNotification(int id, Map<String, Object> to) {
        if(id == R.id.NID_ON_PRAISE_COUNT_CHANGE) {
            // HeartLayout posts the total as a boxed long, which this cast expects.
            serverCount = (long) to.get("notification_center_args_key_praise_count");
            this.setText(NumberFormatUtils.format(this.getContext(), serverCount + pendingClicks));

        } else if(id == R.id.NID_ON_PRAISE_COUNT_INC) {
            pendingClicks++;
            this.setText(NumberFormatUtils.format(this.getContext(), serverCount + pendingClicks));

        } else if(id == R.id.NID_RECEIVE_ROOM_CONFIG) {
            applyConfig();
        } else if(id == R.id.NID_ON_PRAISE_UPVOTE) {
            flushPendingClicks();
        }
    }

    public int getClickCount() {
        return pendingClicks;
    }

    public long getTotalCount() {
        return serverCount + pendingClicks;
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered only while attached, so changes posted while detached are missed.
        super.onAttachedToWindow();
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_COUNT_CHANGE);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_COUNT_INC);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        NotificationCenter.getInstance().addObserver(this, R.id.NID_ON_PRAISE_UPVOTE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_COUNT_CHANGE);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_COUNT_INC);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_RECEIVE_ROOM_CONFIG);
        NotificationCenter.getInstance().removeObserver(this, R.id.NID_ON_PRAISE_UPVOTE);
    }
}
