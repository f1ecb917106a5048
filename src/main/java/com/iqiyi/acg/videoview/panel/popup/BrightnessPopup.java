/*
 * Shows a 0–255 brightness bar and changes the activity window brightness while the user drags.
 * show reads the current level into brightnessLevel, and adjustBrightness adds each drag delta to
 * that base. Because of this, show must run before a drag for the adjustments to start from the
 * real level.
 */
package com.iqiyi.acg.videoview.panel.popup;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.util.OrientationUtils;

/**
 * 显示当前亮度的Popup
 */
public class BrightnessPopup extends PopupWindow {

    /**
     * Level read at show time, from 0 to 255, used as the base for adjustBrightness.
     */
    private int brightnessLevel = 1;
    private Activity activity;
    private View anchorView;
    private ProgressBar brightnessBar;

    public BrightnessPopup(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        ViewGroup contentView = (ViewGroup) View.inflate(activity, R.layout.player_module_popup_brightness, null);
        brightnessBar = contentView.findViewById(R.id.gesture_bright_progress);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void updateBrightnessLevel() {
        try {
            // screenBrightness is negative (BRIGHTNESS_OVERRIDE_NONE) when the window does not
            // override it, so the system setting is read instead. Example: 0.5 × 255 gives 127.
            brightnessLevel = (int) (activity.getWindow().getAttributes().screenBrightness * 255);
            if (brightnessLevel < 0) {
                brightnessLevel = readSystemBrightness(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        brightnessBar.setMax(255);
        brightnessBar.setProgress(brightnessLevel);
    }

    public void show() {
        // No showing for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Skipped while the anchor has no parent.
        if (anchorView == null || anchorView.getParent() == null) {
            return;
        }
        updateBrightnessLevel();

        // Offset from the top: 80dp in landscape, 50dp otherwise.
        if(OrientationUtils.isLandscapeForDevice(activity)){
            super.showAtLocation(anchorView, Gravity.TOP, 0, DisplayUtils.dpToPxSafe(activity,80));
        }else {
            super.showAtLocation(anchorView, Gravity.TOP, 0, DisplayUtils.dpToPxSafe(activity, 50));
        }
    }

    @Override
    public void dismiss() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.dismiss();
    }

    public void adjustBrightness(float delta) {
        // A drag of the full anchor height spans 255 levels. Example: height 800, delta 400 and
        // base 100 give 227.5, which becomes 227.
        int newLevel = (int) (delta / anchorView.getHeight() * 255 + brightnessLevel);
        newLevel = Math.max(0, Math.min(255, newLevel));
        brightnessBar.setProgress(newLevel);
        setWindowBrightness(newLevel);
    }

    private void setWindowBrightness(int value) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Window brightness takes a fraction from 0 to 1.
        layoutParams.screenBrightness = value / 255f;
        activity.getWindow().setAttributes(layoutParams);
    }


    private int readSystemBrightness(Context context) {
        int brightness = 0;
        ContentResolver cr = context.getContentResolver();
        try {
            // On a missing setting the level falls back to 0.
            brightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return brightness;
    }

}
