/*
 * Provides the landscape danmaku settings panel: four seek bars for alpha, font, speed and area,
 * each with a label, plus a reset action. initViews loads the stored values from DanmakuConfig
 * into the bars and labels before it attaches the listeners, so those first setProgress calls
 * reach no handler. Dragging updates only the label. Releasing the thumb saves the level, posts an
 * asynchronous setting notification naming what changed, and re-checks whether reset is usable.
 * Reset writes fixed values, moves the bars, posts one ALL notification and greys out the button.
 */
package com.velreren.zt.live.room.liveroom.playctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.liveroom.danmaku.DanmakuConfig;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 横屏设置弹幕视图
 */
public class DanmakuSettingView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SeekBar alphaBar = null;
    private SeekBar fontBar = null;
    private SeekBar speedBar = null;
    private SeekBar areaBar = null;

    private TextView alphaText = null;
    private TextView fontText = null;
    private TextView speedText = null;
    private TextView areaText = null;
    /**
     * Mirrors the reset button's look; onClick ignores taps while this is false, because the
     * button stays clickable and only its alpha changes.
     */
    private boolean resetEnabled;

    public DanmakuSettingView(@NonNull Context context) {
        this(context, null);
    }

    public DanmakuSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    private void notifySettingChanged(DanmakuConfig.TYPE_SETTING type) {
        NotificationCenter.getInstance().postNotificationAsync(R.id.NID_DANMAKU_SETTING, NotificationCenter.buildArgs(
                "notification_center_args_key_danmaku_setting", type));
    }

    // 设置均为默认值时，重置按钮置灰不可用
    private void updateResetState() {
        // The defaults checked here are alpha 86, font 1, speed 2 and area 2; any other stored
        // value enables reset.
        boolean isDefaultSettings =
                DanmakuConfig.getAlpha(getContext()) == 86 &&
                DanmakuConfig.getFont(getContext()) == 1 &&
                DanmakuConfig.getSpeed(getContext()) == 2 &&
                DanmakuConfig.getArea(getContext()) == 2;
        if (isDefaultSettings) {
            disableReset();
        } else {
            enableReset();
        }
    }

    private void disableReset() {
        resetEnabled = false;
        // Only dims the view to 30% opacity; taps are blocked through resetEnabled instead.
        findViewById(R.id.tv_reset).setAlpha(0.3f);
    }

    private void enableReset() {
        resetEnabled = true;
        findViewById(R.id.tv_reset).setAlpha(1.0f);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_danmaku_setting_view, this, true);
        setBackgroundColor(getResources().getColor(R.color.color_90_171717));
        findViewById(R.id.tv_reset).setOnClickListener(this);

        alphaBar = findViewById(R.id.sb_alpha);
        // The alpha bar shows the stored value minus 10, so a stored 86 appears as progress 76,
        // and its label is built from that shifted value.
        int alphaState = DanmakuConfig.getAlpha(alphaBar.getContext()) - 10;
        alphaBar.setProgress(alphaState);
        fontBar = findViewById(R.id.sb_font);
        int fontState = DanmakuConfig.getFont(fontBar.getContext());
        fontBar.setProgress(fontState);
        speedBar = findViewById(R.id.sb_speed);
        int speedState = DanmakuConfig.getSpeed(speedBar.getContext());
        speedBar.setProgress(speedState);
        areaBar = findViewById(R.id.sb_area);
        int areaState = DanmakuConfig.getArea(areaBar.getContext());
        areaBar.setProgress(areaState);

        alphaText = findViewById(R.id.tv_alpha);
        alphaText.setText(DanmakuConfig.getAlphaTips(alphaState));
        fontText = findViewById(R.id.tv_font);
        fontText.setText(DanmakuConfig.getFontRes(fontState));
        speedText = findViewById(R.id.tv_speed);
        speedText.setText(DanmakuConfig.getSpeedRes(speedState));
        areaText = findViewById(R.id.tv_area);
        areaText.setText(DanmakuConfig.getAreaTips(areaState));

        alphaBar.setOnSeekBarChangeListener(this);
        fontBar.setOnSeekBarChangeListener(this);
        speedBar.setOnSeekBarChangeListener(this);
        areaBar.setOnSeekBarChangeListener(this);

        updateResetState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reset) {
            if (!resetEnabled) {
                return;
            }
            // Storage and bars are both set here; the setProgress calls trigger onProgressChanged,
            // which refreshes the labels, but not onStopTrackingTouch, so nothing is saved or
            // announced a second time.
            DanmakuConfig.setAlpha(v.getContext(), 76);
            DanmakuConfig.setFont(v.getContext(), 1);
            DanmakuConfig.setSpeed(v.getContext(), 2);
            DanmakuConfig.setArea(v.getContext(), 2);
            alphaBar.setProgress(76);
            fontBar.setProgress(1);
            speedBar.setProgress(2);
            areaBar.setProgress(2);
            notifySettingChanged(DanmakuConfig.TYPE_SETTING.ALL);
            // Greys the button directly, without re-reading the stored values.
            disableReset();
            ToastUtils2.show(getContext(), R.string.reset_success);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly 320dp whatever the parent offers; height follows the parent's
        // spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(DensityUtils.dp(320.0f), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, including programmatic ones, and only updates the label; values
        // are saved when the touch ends.
        if (seekBar == alphaBar) {
            alphaText.setText(DanmakuConfig.getAlphaTips(progress));
        } else if (seekBar == fontBar){
            fontText.setText(DanmakuConfig.getFontRes(progress));
        } else if (seekBar == speedBar) {
            speedText.setText(DanmakuConfig.getSpeedRes(progress));
        } else if (seekBar == areaBar) {
            areaText.setText(DanmakuConfig.getAreaTips(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //no-op
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int level = seekBar.getProgress();

        if (seekBar == alphaBar) {
            alphaText.setText(DanmakuConfig.getAlphaTips(level));
            DanmakuConfig.setAlpha(seekBar.getContext(), level);
            notifySettingChanged(DanmakuConfig.TYPE_SETTING.ALPHA);
        } else if (seekBar == fontBar){
            fontText.setText(DanmakuConfig.getFontRes(level));
            DanmakuConfig.setFont(seekBar.getContext(), level);
            notifySettingChanged(DanmakuConfig.TYPE_SETTING.FONT);
        } else if (seekBar == speedBar){
            speedText.setText(DanmakuConfig.getSpeedRes(level));
            DanmakuConfig.setSpeed(seekBar.getContext(), level);
            notifySettingChanged(DanmakuConfig.TYPE_SETTING.SPEED);
        } else if (seekBar == areaBar) {
            areaText.setText(DanmakuConfig.getAreaTips(level));
            DanmakuConfig.setArea(seekBar.getContext(), level);
            notifySettingChanged(DanmakuConfig.TYPE_SETTING.AREA);
        }
        // Only the released bar was saved and announced above; the reset state is then re-checked
        // against the defaults.
        updateResetState();
    }
}
