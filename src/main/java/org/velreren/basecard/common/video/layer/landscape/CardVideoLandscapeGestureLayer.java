/*
 * Turns gesture events into brightness, volume and seek feedback shown in one overlay made of an
 * icon, a progress bar and a time readout. onVideoLayerEvent sends action code 15 to
 * seekBrightness, 13 to the inherited seekVideoProgress and 14 to seekVolume, each after applying
 * one of two layout presets, while code 17 clears the volume baseline. The brightness path writes
 * the hosting Activity's window brightness and the volume path writes the device volume through
 * CardVideoUtils. setSeekText fills the overlay for a seek and pauses the progress updater.
 * oldVolume and oldProgress carry a volume baseline across successive events; init and the other
 * gestures reset it.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.layer.GestureLayer;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
public class CardVideoLandscapeGestureLayer extends GestureLayer {
    private static final String TAG = "CardVideoLandscapeGestureLayer";
    /**
     * Drawable ids are looked up by name on first use and kept per instance. 0 means not yet
     * resolved, so a lookup that returns 0 is retried on every call and the icon is left
     * unchanged.
     */
    private int sBrightnessDrawableId = 0;
    private int sVolumeDrawableId = 0;
    /**
     * Device maximum volume, read once by the first volume gesture and 0 until then.
     */
    private int sMaxVolume;
    /**
     * System volume captured by the first volume event after a reset. While it is 0, each volume
     * event re-reads the current volume and computes from that.
     */
    private int oldVolume;
    /**
     * Bar value used as the base for later volume events. Code 17 and init clear it, so the next
     * volume gesture captures it again.
     */
    private int oldProgress;
    public static final int VOLUME_SEEK_MAX = 100;
    public static final int BRIGHT_SEEK_MAX = 255;
    public static final int VIDEO_SEEK_MAX = 60;
    /**
     * One lazily built action per gesture code, handed out by getLayerAction.
     */
    private CardVideoLayerAction seekBrightnessAction;
    private CardVideoLayerAction seekVideoAction;
    private CardVideoLayerAction seekVolumeAction;

    protected ImageView mGestureImage;
    protected TextView mGestureTextProgress;
    protected TextView mGestureTextDuration;
    protected TextView mGestureTextDivider;
    protected ProgressBar mGestureProgress;
    protected ViewGroup mGestureTextLayout;

    public CardVideoLandscapeGestureLayer(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_layer_gesture;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mGestureTextLayout = (ViewGroup) rootView.findViewById(R.id.gesture_text_layout);
        mGestureImage = (ImageView) rootView.findViewById(R.id.gesture_image);
        mGestureTextProgress = ViewUtils.findViewById(rootView, R.id.guesture_text_progress);
        mGestureTextDuration = ViewUtils.findViewById(rootView, R.id.guesture_text_pduration);
        mGestureTextDivider = ViewUtils.findViewById(rootView, R.id.guesture_text_divider);
        mGestureProgress = (ProgressBar) rootView.findViewById(R.id.gesture_progress);
        // The overlay starts hidden, and each gesture branch in onVideoLayerEvent makes it
        // visible.
        setViewVisibility(View.GONE);
    }

    @Override
    public void init() {
        super.init();
        oldVolume = 0;
        oldProgress = 0;
        // Clearing both preset flags makes the next gesture apply its layout again.
        checkLayoutFlag = false;
        checkSeekLaoutFlag = false;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction action) {
        super.onVideoLayerEvent(layer, view, action);
        // Codes 15 and 14 share the volume/brightness preset and code 13 uses the seek preset. Any
        // other code only reaches the superclass.
        if (action.what == 15) {
            checkVolumnLayoutParams();
            setViewVisibility(View.VISIBLE);
            seekBrightness(action);
        } else if (action.what == 13) {
            setViewVisibility(View.VISIBLE);
            checkSeekLayoutParams();
            seekVideoProgress(action);
        } else if (action.what == 14) {
            checkVolumnLayoutParams();
            setViewVisibility(View.VISIBLE);
            seekVolume(action);
        } else if (action.what == 17) {
            // Only the volume baseline is reset here; nothing is hidden or redrawn.
            oldProgress = 0;
        }
    }

    /**
     * 进行视频快进快退操作
     *
     * @param max
     * @param percent
     * @param seekDestProgress
     */
    @Override
    protected void setSeekText(int max, float percent, int seekDestProgress) {
        // The bar takes the seek range directly, so its max follows max and not a fixed scale.
        mGestureProgress.setMax(max);
        mGestureProgress.setProgress(seekDestProgress);
        boolean increase = percent > 0;
        int drawbleId = getVideoSeekDrawableId(increase);
        if (drawbleId != 0) {
            mGestureImage.setImageResource(drawbleId);
        }

        // When max is 0 or less, the time row is neither shown nor refreshed and keeps its
        // previous visibility, which may be GONE after a brightness or volume gesture.
        if (max > 0) {
            mGestureTextLayout.setVisibility(View.VISIBLE);
            final String progress = StringUtils.stringForTime(seekDestProgress);
            if (!TextUtils.isEmpty(progress)) {
                mGestureTextProgress.setText(progress);
            }
            final String duration = getDurationText(max);
            if (!TextUtils.isEmpty(duration)) {
                mGestureTextDuration.setText(duration);
            }
        }
        // Pauses the progress updater while the seek target is on screen.
        ICardVideoProgressUpdater progressUpdater = mVideoView.getVideoProgressUpdater();
        if (progressUpdater != null) {
            progressUpdater.pause();
        }

        // A seek drops any volume baseline, so the next volume event starts again from the system
        // volume.
        oldVolume = 0;
    }

    protected void seekBrightness(CardVideoLayerAction action) {
        if (action != null) {
            int seekPixel = action.arg1;
            int screenHeight = action.arg2;
            // A zero offset or a zero height is ignored, which also avoids a division by zero.
            if (seekPixel != 0 && screenHeight != 0) {
                // Current level minus the offset's share of the height. For example, 128 with
                // seekPixel 108 and height 1080 gives (0.502 - 0.1) * 255 = 102, so a positive
                // offset dims the screen.
                int brightness = (int) ((getCurrentBrightness() * 1f / 255 - seekPixel * 1f / screenHeight) * 255);
                if (brightness > 255) {
                    brightness = 255;
                }
                // The result is clamped to 10..255, so the window is never set below 10/255.
                if (brightness < 10) {
                    brightness = 10;
                }
                setBrightness(brightness);
                mGestureProgress.setMax(255);
                mGestureProgress.setProgress(brightness);
                // Brightness shows only the icon and the bar; the time row is hidden.
                mGestureTextLayout.setVisibility(View.GONE);
                int drawableId = getBrightDrawableId();
                if (drawableId != 0) {
                    mGestureImage.setImageResource(drawableId);
                }
                oldVolume = 0;
            }
        }
    }

    private int getBrightDrawableId() {
        if (sBrightnessDrawableId == 0) {
            sBrightnessDrawableId = mResourcesTool
                    .getResourceIdForDrawable("player_icon_bright");
        }
        return sBrightnessDrawableId;
    }

    private void setBrightness(int brightness) {
        // A 0 is raised to 10, matching the floor in seekBrightness.
        if (brightness == 0) {
            brightness = 10;
        }
        // Only an Activity context has a window to change; with any other context the call does
        // nothing.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Scales 0..255 to the window's 0..1 range, so 102 becomes 0.4.
            lp.screenBrightness = StringUtils.toFloat(brightness, 0) / 255;
            activity.getWindow().setAttributes(lp);
        }
    }

    protected void seekVolume(CardVideoLayerAction action) {
        if (action != null) {
            int seekPixel = action.arg1;
            int screen = action.arg2;
            if (seekPixel != 0 && screen != 0) {
                if (sMaxVolume == 0) {
                    sMaxVolume = CardVideoUtils.getMaxVolume(getContext());
                }
                // The base comes from the bar's current value, whichever gesture set it last.
                if (oldProgress == 0) {
                    oldProgress = (mGestureProgress.getProgress());
                }
                // The offset is negated, so a negative offset raises the volume: seekPixel -108
                // over 1080 gives 0.1.
                float percent = -seekPixel * 1f / screen;
                int volume;
                int progress;
                int cacheVolume = CardVideoUtils.getCurrentVolume(getContext());
                // First event: with max 15, current 6 and percent 0.1, progress is (0.4 + 0.1) *
                // 100 = 50. Later events add percent * 100 to oldProgress instead.
                if (oldVolume == 0) {
                    oldVolume = cacheVolume;
                    progress = (int) ((oldVolume * 1f / sMaxVolume + percent) * 100);
                } else {
                    progress = (int) (oldProgress + percent * 100);
                }

                if (progress > 100) {
                    progress = 100;
                }

                if (progress < 0) {
                    progress = 0;
                }
                // Maps 0..100 back to device steps: 50 of 15 gives 7.5, truncated to 7.
                volume = (int) ((progress * 1f / 100) * sMaxVolume);
                if (volume < 0) {
                    volume = 0;
                }

                if (volume > sMaxVolume) {
                    volume = sMaxVolume;
                }
                // The system volume is written only when the level actually changes.
                if (cacheVolume != volume) {
                    CardVideoUtils.changeCurrentVolume(getContext(), volume);
                }
                // Volume is shown on a 0..100 bar, while brightness uses 0..255.
                mGestureProgress.setMax(100);
                mGestureProgress.setProgress(progress);
                mGestureTextLayout.setVisibility(View.GONE);
                int drawbleId = getVolumeDrawableId();
                if (drawbleId != 0) {
                    mGestureImage.setImageResource(drawbleId);
                }
            }
        }

    }

    private int getVolumeDrawableId() {
        if (sVolumeDrawableId == 0) {
            sVolumeDrawableId = mResourcesTool
                    .getResourceIdForDrawable("play_gesture_volumn");
        }
        return sVolumeDrawableId;

    }

    /**
     * Reads the window's brightness override scaled to 0..255. Zero or a negative value (Android's
     * default, meaning no override) falls back to CardVideoUtils.getScreenBrightness. An exception
     * is logged and the value reached so far, possibly 0, is returned.
     */
    private int getCurrentBrightness() {
        int brightness = 0;
        try {
            if (getContext() instanceof Activity) {
                brightness = (int) (((Activity) getContext()).getWindow().getAttributes().screenBrightness * 255);
            }
            if (brightness <= 0) {
                brightness = CardVideoUtils.getScreenBrightness(getContext());
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        return brightness;
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
        // Only code 76104 is handled, and it re-arms the seek preset through onWindowsModeChanged.
        if (playerAction.what == 76104) {
            onWindowsModeChanged(mVideoView.getVideoWindowMode());
        }
    }

    protected void onWindowsModeChanged(CardVideoWindowMode windowMode) {
        // Only the seek preset is cleared; the volume/brightness preset flag is kept.
        checkSeekLaoutFlag = false;
    }

    private boolean checkLayoutFlag;

    /**
     * Volume/brightness preset: 20dp under the icon and a 150dp-wide bar with 12dp under it. It is
     * applied once until the seek preset replaces it. Both views must sit in a LinearLayout,
     * otherwise the casts throw.
     */
    private void checkVolumnLayoutParams() {
        if (!checkLayoutFlag) {
            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) mGestureImage
                    .getLayoutParams();
            LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) mGestureProgress
                    .getLayoutParams();

            imgLayoutParams.bottomMargin = UIUtils.dip2px(20f);

            progressLayoutParams.width = UIUtils.dip2px(150f);
            progressLayoutParams.bottomMargin = UIUtils.dip2px(12f);

            mGestureImage.setLayoutParams(imgLayoutParams);
            mGestureProgress.setLayoutParams(progressLayoutParams);
            checkLayoutFlag = true;
            // Clearing the other flag lets the seek preset apply again when a seek follows.
            checkSeekLaoutFlag = false;
        }
    }

    private boolean checkSeekLaoutFlag;

    /**
     * Seek preset: a wider 200dp bar, 15dp under the icon and the bar, 14dp under the time row and
     * 14sp text.
     */
    private void checkSeekLayoutParams() {
        if (!checkSeekLaoutFlag) {
            LinearLayout.LayoutParams imgLayoutParams = (LinearLayout.LayoutParams) mGestureImage
                    .getLayoutParams();
            LinearLayout.LayoutParams progressLayoutParams = (LinearLayout.LayoutParams) mGestureProgress
                    .getLayoutParams();
            LinearLayout.LayoutParams textLayoutParams = (LinearLayout.LayoutParams) mGestureTextLayout
                    .getLayoutParams();

            imgLayoutParams.bottomMargin = UIUtils.dip2px(15f);

            progressLayoutParams.width = UIUtils.dip2px(200f);
            progressLayoutParams.bottomMargin = UIUtils.dip2px(15f);

            textLayoutParams.bottomMargin = UIUtils.dip2px(14f);

            // The single-argument setTextSize takes scaled pixels.
            mGestureTextDivider.setTextSize(14f);
            mGestureTextDuration.setTextSize(14f);
            mGestureTextProgress.setTextSize(14f);

            mGestureImage.setLayoutParams(imgLayoutParams);
            mGestureProgress.setLayoutParams(progressLayoutParams);
            mGestureTextLayout.setLayoutParams(textLayoutParams);

            checkSeekLaoutFlag = true;
            checkLayoutFlag = false;
        }
    }

    /**
     * Codes 15, 13 and 14 each get one action, created on first request with only what set. The
     * same instance comes back every time, so fields one caller writes stay visible to the next.
     * Other codes are delegated to the superclass.
     */
    @Override
    public CardVideoLayerAction getLayerAction(int what) {
        CardVideoLayerAction playerAction;
        if (what == 15) {
            if (seekBrightnessAction == null) {
                seekBrightnessAction = new CardVideoLayerAction();
                seekBrightnessAction.what = what;
            }
            playerAction = seekBrightnessAction;
        } else if (what == 13) {
            if (seekVideoAction == null) {
                seekVideoAction = new CardVideoLayerAction();
                seekVideoAction.what = what;
            }
            playerAction = seekVideoAction;
        } else if (what == 14) {
            if (seekVolumeAction == null) {
                seekVolumeAction = new CardVideoLayerAction();
                seekVolumeAction.what = what;
            }
            playerAction = seekVolumeAction;
        } else {
            playerAction = super.getLayerAction(what);
        }
        return playerAction;
    }
}
