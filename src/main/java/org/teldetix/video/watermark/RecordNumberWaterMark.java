/*
 * Shows or hides a text label in the player container that carries the current video's
 * record-number text, driven by playback state. updateVisibility combines several conditions: ad
 * mode, audio mode, presence of RecordInfo, whether the last reported play position lies in the
 * record's start/end window, the PiP and VR flags, and the watermark position reported through
 * WaterMarkPositionListener. applyVisibility posts the resulting change onto the label's own
 * message queue. bindView should run first, so that the label exists and this object is handed to
 * the WaterMarkViewManager; each setter leaves the label untouched while it is null, whereas
 * updateVisibility looks the label up itself.
 */
package org.teldetix.video.watermark;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.RecordInfo;
import com.iqiyi.video.qyplayersdk.player.PlayerViewController;
import com.iqiyi.video.qyplayersdk.util.appendPic;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.context.QyContext;

public class RecordNumberWaterMark implements WaterMarkPositionListener {
    private static final String TAG = "a";

    /**
     * Bound in bindView or lazily in updateVisibility; while null, every visibility and style
     * method returns without doing anything.
     */
    private TextView recordNumView;
    private PlayerViewController player;
    private WaterMarkViewManager listener;
    /**
     * Result of the last updateVisibility run; forced to false when the player, player info or
     * video info is missing.
     */
    private boolean isVisible = true;
    private boolean isLargeText = false;//是否是大文案
    private boolean isPipMode = false;
    private boolean isVrMode = false;
    /**
     * Last value from onPositionChanged; it is -1 until a value is reported and again after reset.
     * A value of 1 (bottom-right per the listener contract) hides the label.
     */
    private int watermarkPosition = -1;//水印类型
    /**
     * Written by onPlayPositionChanged even before the label is bound, and compared by
     * updateVisibility against the RecordInfo window.
     */
    private long playPosition;

    public RecordNumberWaterMark(PlayerViewController player, WaterMarkViewManager listener) {
        this.listener = listener;
        this.player = player;
    }


    /**
     * Posted to the label's queue, so any thread may call it. updateVisibility is re-evaluated
     * inside the runnable and wins: if it returns false the label is hidden whatever type was
     * requested. Otherwise 0 (View.VISIBLE) keeps the label shown, and INVISIBLE or GONE are
     * applied as asked.
     */
    private void applyVisibility(int visibilityType) {
        if (recordNumView == null) {
            return;
        }
        recordNumView.post(new Runnable() {
            @Override
            public void run() {
                appendPic.showView(recordNumView);
                if (!updateVisibility()) {
                    appendPic.goneView(recordNumView);
                    return;
                }
                // updateVisibility runs a second time here; it also rewrites the label text when
                // it returns true.
                if (visibilityType == 0 && updateVisibility()) {
                    appendPic.showView(recordNumView);
                } else if (visibilityType == View.INVISIBLE) {
                    appendPic.invisibleView(recordNumView);
                } else if (visibilityType == View.GONE) {
                    appendPic.goneView(recordNumView);
                }
            }
        });

    }

    /**
     * True only when the current state type is 5 or higher and the player reports a video width of
     * exactly 1.
     */
    private boolean isAudioMode() {
        return player.getCurrentState().getStateType() >= 5
                && player.getVideoWidth() == 1;
    }

    /**
     * Does nothing in PiP mode or before the label is bound. Sizes are converted from dp and
     * applied in pixels: large text is 14dp with a 15dp bottom and 20dp right margin, normal text
     * is 8dp with 10dp and 15dp.
     */
    private void updateTextStyle() {
        if (isPipMode) {
            return;
        }
        if (recordNumView == null) {
            return;
        }
        // The cast requires the parent layout to give the label margin-aware params; the params
        // are changed in place and then set again so that the new margins take effect.
        ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) recordNumView.getLayoutParams();
        if (isLargeText) {
            recordNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dpToPx(QyContext.getAppContext(), 14));
            params.bottomMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 15);
            params.rightMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 20);
        } else {
            recordNumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DensityUtils.dpToPx(QyContext.getAppContext(), 8));
            params.bottomMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 10);
            params.rightMargin = DensityUtils.dpToPx(QyContext.getAppContext(), 15);
        }
        recordNumView.setLayoutParams(params);
    }

    /**
     * The flag is stored even when styling is skipped in PiP mode; only this setter calls
     * updateTextStyle, so the style is reapplied on the next call to it.
     */
    public void setLargeText(boolean largeText) {
        isLargeText = largeText;
        updateTextStyle();
    }

    public void setVisibleFlag(boolean visibility) {
        if (visibility) {
            applyVisibility(View.VISIBLE);
        } else {
            applyVisibility(View.GONE);
        }
    }

    /**
     * Looks up the label and gives it a shadow with a 2dp blur, a 0.5dp downward offset and
     * semi-transparent black. It then passes this object to the manager's setListener, which
     * registers it only if the portrait watermark view already exists.
     */
    public void bindView() {
        recordNumView = player.getContainer().findViewById(R.id.play_record_num);
        recordNumView.setShadowLayer(DensityUtils.dpToPxFloat(QyContext.getAppContext(), 2.0F), 0,
                DensityUtils.dpToPxFloat(QyContext.getAppContext(), 0.5F), 0x7f000000);
        if (listener != null) {
            listener.setListener(this);
        }
    }

    /**
     * True for playback modes 1, 2 and 4, the same check that WaterMarkViewManager uses.
     */
    private boolean isAdShowing() {
        int adMode = player.getPlaybackMode();
        return adMode == 1 || adMode == 2 || adMode == 4;
    }

    /**
     * Leaving VR requests VISIBLE, and that request is still subject to updateVisibility.
     */
    public void setVrMode(boolean vrMode) {
        isVrMode = vrMode;
        if (isVrMode) {
            applyVisibility(View.INVISIBLE);
        } else {
            applyVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears only the PiP and VR flags and the watermark position; the label, its text style and
     * playPosition are kept.
     */
    public void reset() {
        this.isPipMode = false;
        this.isVrMode = false;
        this.watermarkPosition = -1;
    }

    /**
     * Returns false at once when the player, player info or video info is missing. Otherwise the
     * label may show only if all of these hold: no ad mode, no audio mode, RecordInfo present,
     * playPosition inside its window, PiP and VR off, and watermark position not 1. When the
     * result is true, recordNumText is written into the label so the text follows the current
     * RecordInfo.
     */
    public boolean updateVisibility() {
        boolean isWaterMarkInRightBottom = false;
        if (player == null || player.getPlayerInfo() == null
                || player.getPlayerInfo().getVideoInfo() == null) {
            isVisible = false;
            return isVisible;
        }
        // Binding here lets the first evaluation work without bindView, but this path does not
        // register with the manager.
        if (recordNumView == null) {
            recordNumView = player.getContainer().findViewById(R.id.play_record_num);
            recordNumView.setShadowLayer(DensityUtils.dpToPxFloat(QyContext.getAppContext(), 2.0F), 0,
                    DensityUtils.dpToPxFloat(QyContext.getAppContext(), 0.5F), 0x7f000000);
        }
        boolean isAdShowing = isAdShowing();
        boolean isCurrentAudioModel = isAudioMode();

        RecordInfo recordInfo = player.getPlayerInfo().getVideoInfo().getRecordInfo();
        boolean hasVplayData = recordInfo != null;
        // The window is checked only when RecordInfo exists; isInTimeRange reads the record info
        // again by itself.
        boolean isInTimeDuration = hasVplayData ? isInTimeRange(playPosition) : false;
        if (watermarkPosition == 1) {
            isWaterMarkInRightBottom = true;
        }
        isVisible = !isAdShowing && !isCurrentAudioModel && hasVplayData
                && isInTimeDuration && !isPipMode && !isVrMode && (!isWaterMarkInRightBottom);
        PlayerLog.logErrorFormatted("PLAY_SDK_WATER_MARK", TAG,
                " isAdShowing: ",isAdShowing,
                " isCurrentAudioModel: ",isCurrentAudioModel,
                "  hasVplayData: ",hasVplayData,
                " isInTimeDuration: ",isInTimeDuration,
                " isPipMode: ",isPipMode,
                " isVrMode: ",isVrMode,
                " isWaterMarkInRightBottom: ", isWaterMarkInRightBottom
        );
        if (isVisible) {
            recordNumView.setText(recordInfo.recordNumText);
        }
        return isVisible;
    }

    /**
     * Acts only on transitions. Entering the window while the label is hidden requests VISIBLE,
     * and leaving it while the label is shown requests GONE; every other position update costs one
     * range check.
     */
    public void onPlayPositionChanged(long playPosition) {
        this.playPosition = playPosition;
        if (recordNumView == null) {
            return;
        }
        boolean isInTimeDuration = isInTimeRange(playPosition);
        boolean isVisible = appendPic.isViewVisible(recordNumView);
        if (!isVisible && isInTimeDuration) {
            applyVisibility(View.VISIBLE);
        } else if (isVisible && !isInTimeDuration) {
            applyVisibility(View.GONE);
        }
    }

    /**
     * Leaving PiP requests 0 (View.VISIBLE), which takes effect only if updateVisibility allows
     * it.
     */
    public void setPipMode(boolean isPipMode) {
        this.isPipMode = isPipMode;
        if (isPipMode) {
            applyVisibility(View.INVISIBLE);
        } else {
            applyVisibility(0);
        }
    }

    /**
     * The start and end points are scaled by 1000 before the comparison, and both ends are
     * inclusive. Example: start 30 and end 90 give 30000..90000, so position 90000 is inside and
     * 90001 is not.
     */
    private boolean isInTimeRange(long position) {
        if (player == null ||
                player.getPlayerInfo() == null ||
                player.getPlayerInfo().getVideoInfo() == null ||
                player.getPlayerInfo().getVideoInfo().getRecordInfo() == null) {
            return false;
        }
        RecordInfo recordInfo = player.getPlayerInfo().getVideoInfo().getRecordInfo();
        long startTimePoint = recordInfo.startTimePoint * 1000L;
        long endTimePoint = recordInfo.endTimePoint * 1000L;
        return position >= startTimePoint && position <= endTimePoint;
    }

    /**
     * Receives the positions forwarded through the callback registered in bindView. Re-evaluating
     * here means that moving to position 1 hides the label and moving away can show it again.
     */
    @Override
    public void onPositionChanged(int position) {
        watermarkPosition = position;
        applyVisibility(0);
    }
}
