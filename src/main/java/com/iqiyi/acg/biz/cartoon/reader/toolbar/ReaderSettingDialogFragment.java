/*
 * Dialog for choosing image clarity and screen brightness in the reader. It is created through
 * show(), which puts the comic id in the arguments and hands the listener directly to the
 * instance. onCreateDialog reads the id, inflates the layout, wires the controls and prepares the
 * brightness animator. Clarity taps report the mode to the listener, refresh the highlight from
 * ClearModeManager and close the dialog. The brightness icons animate the seek bar toward 0 or
 * 245, and every progress change is forwarded to the listener. onDestroy notifies the listener and
 * drops it.
 */
package com.iqiyi.acg.biz.cartoon.reader.toolbar;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.reader.ClearModeManager;
import com.iqiyi.acg.comic.creader.ReaderSettings;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
/**
 * 阅读设置（清晰度、亮度）
 */

public class ReaderSettingDialogFragment extends AcgBaseDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private TextView intelligentText;
    private TextView standardText;
    private TextView highText;
    private View intelligentZone;
    private View standardZone;
    private View highZone;
    private SeekBar brightSeekBar;
    private ValueAnimator brightnessAnimator;

    /**
     * onClick, onProgressChanged and changeBrightness use this without a null check, so it must be
     * set before any interaction. It is null after onDestroy.
     */
    BottomBarListener listener;
    private String comicId;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the id that show() stored. A fragment built without those arguments would fail
        // here.
        comicId = getArguments().getString("COMIC_ID");
        Dialog dialog = new Dialog(getActivity(), R.style.DialogBlack);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogfragment_reader_setting, null);
        dialog.getWindow().getAttributes().windowAnimations = R.style.cartoon_dialog_anim;
        dialog.setContentView(view);
        init(view);
        initBrightnessAnimator();
        return dialog;
    }

    private void init(View v) {
        intelligentZone = v.findViewById(R.id.read_bottom_bar_intelligent_zone);
        intelligentText = (TextView) v.findViewById(R.id.read_bottom_bar_intelligent);
        standardZone = v.findViewById(R.id.read_bottom_bar_standard_zone);
        standardText = (TextView) v.findViewById(R.id.read_bottom_bar_standard);
        highZone = v.findViewById(R.id.read_bottom_bar_high_zone);
        highText = (TextView) v.findViewById(R.id.read_bottom_bar_high);
        brightSeekBar = (SeekBar) v.findViewById(R.id.read_bottom_bar_bright_seekbar);
        ImageView darkImg = (ImageView) v.findViewById(R.id.reader_bottom_bar_dark_img);
        ImageView brightImg = (ImageView) v.findViewById(R.id.reader_bottom_bar_bright_img);

        // The highlight and the starting progress are set before the seek bar listener is
        // attached, so the initial setProgress is not forwarded as a brightness change.
        updateClearModeSelection();
        brightSeekBar.setProgress(ReaderSettings.getBrightness());
        intelligentZone.setOnClickListener(this);
        standardZone.setOnClickListener(this);
        highZone.setOnClickListener(this);
        brightSeekBar.setOnSeekBarChangeListener(this);
        darkImg.setOnClickListener(this);
        brightImg.setOnClickListener(this);
    }

    private void setListener(BottomBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reader_bottom_bar_dark_img:
                changeBrightness(true);
                break;
            case R.id.reader_bottom_bar_bright_img:
                changeBrightness(false);
                break;
            case R.id.read_bottom_bar_intelligent_zone:
                // The listener runs first, so the following refresh, which reads ClearModeManager,
                // shows the new mode only if the listener has updated the manager.
                listener.onClearModeSelected(ClearModeManager.ImageClearMode.INTELLIGENT);
                updateClearModeSelection();
                dismiss();
                break;
            case R.id.read_bottom_bar_standard_zone:
                // The standard zone maps to the Low mode.
                listener.onClearModeSelected(ClearModeManager.ImageClearMode.Low);
                updateClearModeSelection();
                dismiss();
                break;
            case R.id.read_bottom_bar_high_zone:
                listener.onClearModeSelected(ClearModeManager.ImageClearMode.HIGH);
                updateClearModeSelection();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Marks both the zone and its text. The equals calls are made on the constants, so a null mode
     * simply leaves nothing selected.
     */
    private void updateClearModeSelection() {
        ClearModeManager.ImageClearMode mode = ClearModeManager.getInstance().getCurrentMode();
        intelligentZone.setSelected(ClearModeManager.ImageClearMode.INTELLIGENT.equals(mode));
        intelligentText.setSelected(ClearModeManager.ImageClearMode.INTELLIGENT.equals(mode));
        standardZone.setSelected(ClearModeManager.ImageClearMode.Low.equals(mode));
        standardText.setSelected(ClearModeManager.ImageClearMode.Low.equals(mode));
        highZone.setSelected(ClearModeManager.ImageClearMode.HIGH.equals(mode));
        highText.setSelected(ClearModeManager.ImageClearMode.HIGH.equals(mode));
    }

    /**
     * 300 ms animator. Each frame sets the seek bar progress, which fires onProgressChanged, so
     * the listener receives every intermediate brightness value.
     */
    private void initBrightnessAnimator() {
        brightnessAnimator = new ValueAnimator();
        brightnessAnimator.setDuration(300);
        brightnessAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (brightSeekBar != null) {
                    brightSeekBar.setProgress((Integer) animation.getAnimatedValue());
                }
            }
        });
    }

    /**
     * Ignored while an animation is running. Otherwise it tells the listener, sends a pingback
     * tagged "dusky" or "light", and sweeps from the stored brightness to 0 (down) or 245. For
     * example, from 120 going down, the bar moves from 120 to 0 over 300 ms.
     */
    public void changeBrightness(boolean down) {
        if (brightnessAnimator.isRunning()) {
            return;
        }
        listener.onBrightnessToggle(down);
        PingbackSender.send(PingbackConstants.ACTION_TYPE, PingbackConstants.READER_PAGE,
                "500108", down ? "dusky" : "light", comicId);
        brightnessAnimator.setIntValues(ReaderSettings.getBrightness(), down ? 0 : 245);
        brightnessAnimator.start();
    }

    /**
     * Notifies and clears the listener. The animator is cancelled so no further frames reach
     * onProgressChanged, which would dereference the now-null listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onDismiss();
            listener = null;
        }
        if (brightnessAnimator != null) {
            brightnessAnimator.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the brightness bar is handled. fromUser is ignored, so animator-driven changes are
        // forwarded too.
        switch (seekBar.getId()) {
            case R.id.read_bottom_bar_bright_seekbar:
                listener.onBrightnessProgress(progress);
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The listener is attached to the instance, not stored in the Bundle. Exceptions from show,
     * such as an IllegalStateException after the state is saved, are logged and swallowed.
     */
    public static void show(FragmentManager manager, BottomBarListener listener, String comicId) {
        ReaderSettingDialogFragment newFragment = new ReaderSettingDialogFragment();
        Bundle args = new Bundle();
        args.putString("COMIC_ID", comicId);
        newFragment.setArguments(args);
        newFragment.setListener(listener);

        try {
            newFragment.show(manager, "readerSettingDialogFragment");
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public interface BottomBarListener {
        void onDismiss();

        void onBrightnessToggle(boolean dcrease);

        void onClearModeSelected(ClearModeManager.ImageClearMode mode);

        void onBrightnessProgress(int progress);
    }
}
