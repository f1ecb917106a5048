/*
 * Shows the seek position as formatted current time, formatted total duration and a progress bar.
 * setDuration sets the bar's maximum and updateProgress moves it, so both must use the same time
 * unit for the bar to be proportional.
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

import com.iqiyi.acg.player.utils.ContextUtils2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.videocomponent.R;
import org.velreren.basecore.utils.StringUtils;
/**
 * 拖动进度时显示当前时间和总时长的Popup
 */
public class SeekPopup extends PopupWindow {

    private Activity activity;
    private ViewGroup anchorView;
    private ViewGroup contentView;
    private TextView durationText;
    private TextView currentTimeText;
    private ProgressBar progressBar;

    public SeekPopup(Activity activity, ViewGroup anchorView) {
        super(activity);
        this.activity = activity;
        this.anchorView = anchorView;
        initViews();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    private void initViews() {
        ContextUtils2.wrapContext(activity);
        contentView = (ViewGroup) View.inflate(activity, R.layout.player_module_popup_seek, null);
        currentTimeText = contentView.findViewById(R.id.play_progress_time);
        durationText = contentView.findViewById(R.id.play_progress_time_duration);
        progressBar = contentView.findViewById(R.id.gesture_seekbar_progress);
    }

    /**
     * Sets the text and the bar maximum; the current time passed to updateProgress must share this
     * unit.
     */
    public void setDuration(int totalDuration) {
        durationText.setText(StringUtils.formatTime(totalDuration));
        if (progressBar != null) {
            progressBar.setMax(totalDuration);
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

    public void updateProgress(int currentTime, int totalDuration) {
        // A non-positive total keeps the previous duration text, and the bar maximum changes only
        // through setDuration.
        if (totalDuration > 0 && durationText != null) {
            durationText.setText(StringUtils.formatTime(totalDuration));
        }
        currentTimeText.setText(StringUtils.formatTime(currentTime));
        if (progressBar != null) {
            progressBar.setProgress(currentTime);
        }
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Skipped while the anchor has no parent.
        if (anchorView == null || anchorView.getParent() == null) {
            return;
        }

        // Always 80dp from the top, whatever the orientation.
        super.showAtLocation(anchorView, Gravity.TOP, 0, DisplayUtils.dpToPxSafe(activity, 80));
    }

}
