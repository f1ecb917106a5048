/*
 * Shows a volume bar scaled to the stream's maximum and sets the system volume while the user
 * drags. show records the current volume, and adjustVolume adds each drag distance to that base,
 * so show must run first.
 */
package com.iqiyi.acg.videoview.panel.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.video.qyplayersdk.util.OrientationUtils;

import org.velreren.android.corejar.utils.Utility;

/**调节音量的popup*/
public class VolumePopup extends PopupWindow {
    private ProgressBar volumeBar;
    private Activity activity;
    private View anchorView;
    private TextView volumeIcon;
    /**
     * Volume read at show time, used as the base for adjustVolume.
     */
    private int currentVolume = 0;

    public VolumePopup(Activity activity, View anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        ViewGroup contentView = (ViewGroup) View.inflate(activity, R.layout.player_module_popup_volume, null);
        volumeBar = contentView.findViewById(R.id.gesture_volume_progress);
        volumeIcon = contentView.findViewById(R.id.gesture_volume_img);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
    private void updateVolumeDisplay(){
        // The bar maximum is the volume step count from Utility, so progress is in volume steps.
        int maxVolume = Utility.getMaxVolume(activity);
        currentVolume = Utility.getCurrentVolume(activity);

        volumeBar.setMax(maxVolume);
        volumeBar.setProgress(currentVolume);
    }

    public void show(){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (anchorView == null || anchorView.getParent() == null) {
            return;
        }
        updateVolumeDisplay();

        // Offset from the top: 80dp in landscape, 50dp otherwise.
        if(OrientationUtils.isLandscapeForDevice(activity)){
            super.showAtLocation(anchorView, Gravity.TOP, 0, DisplayUtils.dpToPxSafe(activity,80));
        }else {
            super.showAtLocation(anchorView, Gravity.TOP, 0, DisplayUtils.dpToPxSafe(activity, 50));
        }
    }

    @Override
    public void dismiss() {
        // No dismissing for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.dismiss();
    }

    public void adjustVolume(float distanceY){
        int maxVolume = volumeBar.getMax();
        // A drag of the full anchor height spans the maximum volume. Example: height 800, maximum
        // 15, distance 400 and base 5 give 7.5, which becomes 7, plus 5 is 12.
        int newVolume = (int) (distanceY * 1f / anchorView.getHeight()
                 * maxVolume) + currentVolume;
        int systemVolume = Utility.getCurrentVolume(activity);
        // The system volume is set only when it differs, using the value before the clamp below.
        if (systemVolume != newVolume) {
            Utility.setVolume(activity, newVolume);
        }
        // The clamp to 0 through maximum applies only to the bar.
        newVolume = Math.max(0, Math.min(maxVolume, newVolume));
        volumeBar.setProgress(newVolume);
    }
}
