/*
 * Drives the small-video vertical danmaku setting panel with four sliders (transparency, font
 * size, speed, rows) and a reset button. While a slider is dragged, only its label changes. On
 * release, onStopTrackingTouch turns the chosen step into a DanmakuShowSetting for that one
 * slider, writes the value into the per-cid show config, saves it and hands the setting to the
 * SettingCallback. bindView, onShow and handleEvent all reload the config for the current cid and
 * push it into the sliders through showConfig, mapping stored speeds and font sizes onto slider
 * steps. Reset reloads the small-video defaults and sends them in one setting.
 */
package com.iqiyi.danmaku.sideview;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.view.CustomSeekBar;
import com.iqiyi.danmaku.contract.view.MultiStepSeekBar;
import com.iqiyi.danmaku.contract.view.ui.callback.SettingCallback;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PromptUtils;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class DanmakuVerticalShowSettingUI extends BaseSideView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Labels and the values below are parallel arrays indexed by speed step 0..4; a smaller value
     * carries a faster label.
     */
    private static final String[] speedLabels = {
            "快", "正常", "慢", "很慢", "超慢"
    };// 显示在seekbar底下的速度标签
    private static final int[] speedValues = {
            4, 7, 10, 14, 19
    };//每个速度标签所对应的速度值
    /**
     * Font slider steps in ascending size; step i maps to fontSizeTypes[i].
     */
    private static final FontSizeType[] fontSizeTypes = {FontSizeType.SIZE_MIN, FontSizeType.SIZE_NORMAL, FontSizeType.SIZE_BIG, FontSizeType.SIZE_BIGGER};

    private CustomSeekBar transparencySeekBar;
    private TextView transparencyPercentText;
    private TextView fontSizeText;
    private MultiStepSeekBar fontSizeSeekBar;
    private TextView speedText;
    private MultiStepSeekBar speedSeekBar;
    private TextView rowText;
    private MultiStepSeekBar areaSeekBar;
    private TextView resetButton;

    private SettingCallback callback;

    public DanmakuVerticalShowSettingUI(Context context, IDanmakuInvoker invoker) {
        super(context, invoker, R.layout.layout_danmaku_small_vertical_setting);
    }

    public void setCallback(SettingCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps a stored speed to the nearest slider step, and an exact midpoint goes to the higher
     * step. Example: 8 lies between 7 and 10, 8-7=1 is less than 10-8=2, so step 1; 12 gives 2
     * against 2, not less, so step 3. Values of 4 or less give 0 and 19 or more give 4.
     */
    private int speedIndex(int trueSpeed) {
        if (trueSpeed <= speedValues[0]) {
            return 0;
        } else if (trueSpeed >= speedValues[1] && trueSpeed < speedValues[2]) {
            if (trueSpeed - speedValues[1] < speedValues[2] - trueSpeed) {
                return 1;
            } else {
                return 2;
            }
        } else if (trueSpeed >= speedValues[2] && trueSpeed < speedValues[3]) {
            if (trueSpeed - speedValues[2] < speedValues[3] - trueSpeed) {
                return 2;
            } else {
                return 3;
            }
        } else if (trueSpeed >= speedValues[3] && trueSpeed < speedValues[4]) {
            if (trueSpeed - speedValues[3] < speedValues[4] - trueSpeed) {
                return 3;
            } else {
                return 4;
            }
        } else {
            return 4;
        }
    }

    /**
     * Reset restores the defaults, shows a toast and sends the reset click statistic; clicks on
     * other views are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view == this.resetButton) {
            resetSetting();
            PromptUtils.showToastText(context,
                    context.getString(R.string.text_reset_danmaku_setting_tips));
            sendClickStatistic("608241_bofang_reset", null);
        }
    }

    /**
     * Only updates labels during a user drag; nothing is saved until the slider is released.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        if (seekBar == transparencySeekBar) {
            // Progress is offset by 10, so progress 0 shows 10% and the top of the 0..90 range
            // shows 100%.
            transparencyPercentText.setText((10 + progress) + "%");
        } else if (seekBar == this.fontSizeSeekBar) {
            FontSizeType fontType = fontSizeTypes[progress];
            fontSizeText.setText(fontType.fonttext);
        } else if (seekBar == speedSeekBar) {
            int realProgress = speedSeekBar.getCurrentStepIndex();
            speedText.setText(speedLabels[realProgress]);
        } else if (seekBar == areaSeekBar) {
            rowText.setText(progress + "行");
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Commits the released slider: each branch builds a setting with its own type value (1
     * transparency, 2 font, 4 speed, 8 area), copies the value into the cid's show config and
     * records a statistic. The config is then saved under the page-type key and reset is enabled.
     * Example: releasing the speed slider on step 2 stores speed 10 and passes a speed-only
     * setting to the callback.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        DanmakuShowSetting setting = null;
        String pageSettingType = null;
        // This config object is changed in place and then saved, so it must be non-null for the
        // cid.
        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance().getShowConfigByCid(getCid());
        if (seekBar == this.transparencySeekBar) {
            setting = new DanmakuShowSetting(1);
            // Maps progress 0..90 back to 10..100 percent, the inverse of showConfig.
            int value = seekBar.getProgress() + 10;
            setting.setTransparency(value);
            showConfig.setTransparency(value);
            pageSettingType = "opa";
            sendClickStatistic("140826_toumin", "" + value);
        } else if (seekBar == this.fontSizeSeekBar) {
            FontSizeType fontSizeType = fontSizeTypes[fontSizeSeekBar.getCurrentStepIndex()];
            fontSizeText.setText(fontSizeType.fonttext);
            setting = new DanmakuShowSetting(2);
            setting.setFont(fontSizeType.size);
            showConfig.setFont(fontSizeType.size);
            pageSettingType = "font";
            sendClickStatistic("608241_zihao", "" + fontSizeType.size);
        } else if (seekBar == this.speedSeekBar) {
            setting = new DanmakuShowSetting(4);
            int trueSpeed = speedValues[speedSeekBar.getCurrentStepIndex()];
            setting.setSpeed(trueSpeed);
            showConfig.setSpeed(trueSpeed);
            pageSettingType = "spd";
            sendClickStatistic("608241_sudu", "" + trueSpeed);
        } else if (seekBar == this.areaSeekBar) {
            setting = new DanmakuShowSetting(8);
            // The stored area is the step index itself, 1 to 8 as set in bindView.
            int area = areaSeekBar.getCurrentStepIndex();
            setting.setArea(area);
            showConfig.setQuantity(area);
            pageSettingType = "density";
            sendClickStatistic("608241_midu", "" + area);
        }
        DanmakuSettingConfig.getInstance().saveShowConfig(context, pageSettingType, showConfig);
        resetButton.setEnabled(true);
        if (null != callback) {
            callback.onSettingChanged(setting);
        }
    }

    /**
     * Looks up the widgets, gives each multi-step slider a 0..100 raw range with step limits (font
     * 0..3, speed 0..4, rows 1..8), attaches this object as listener, then fills everything from
     * the saved config through onShow.
     */
    @Override
    protected void bindView(View root) {
        transparencyPercentText = (TextView) root.findViewById(R.id.transparency_percent);
        transparencySeekBar = (CustomSeekBar) root.findViewById(R.id.transparency_seekbar);
        fontSizeText = (TextView) root.findViewById(R.id.font_size);
        fontSizeSeekBar = (MultiStepSeekBar) root.findViewById(R.id.font_size_seekbar);
        fontSizeSeekBar.setMax(100);
        fontSizeSeekBar.setMinStepIndex(0);
        fontSizeSeekBar.setMaxSteps(fontSizeTypes.length - 1);
        speedText = (TextView) root.findViewById(R.id.speed);
        speedSeekBar = (MultiStepSeekBar) root.findViewById(R.id.speed_seekbar);
        speedSeekBar.setMax(100);
        speedSeekBar.setMinStepIndex(0);
        speedSeekBar.setMaxSteps(speedLabels.length - 1);
        rowText = (TextView) root.findViewById(R.id.danmaku_row);
        areaSeekBar = (MultiStepSeekBar) root.findViewById(R.id.area_seekbar);
        areaSeekBar.setMax(100);
        areaSeekBar.setMinStepIndex(1);
        areaSeekBar.setMaxSteps(8);
        resetButton = (TextView) root.findViewById(R.id.setting_reset);
        transparencySeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        areaSeekBar.setOnSeekBarChangeListener(this);
        resetButton.setOnClickListener(this);
        onShow();
    }

    @Override
    public void onShow() {
        int cid = getCid();
        DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(cid);
        showConfig(config);
    }

    /**
     * Ignores message and args; any event just reloads the current cid's config into the sliders.
     */
    @Override
    public void handleEvent(int message, Object... args) {
        onShow();
    }

    /**
     * A null config leaves the widgets untouched.
     */
    private void showConfig(DanmakuShowConfig config) {
        if (null == config) {
            return;
        }
        int transparency = config.getTransparency();
        // The slider covers 0..90 with a 10 offset, so a stored 60 sets progress 50.
        transparencySeekBar.setMax(100 - 10);
        transparencySeekBar.setProgress(transparency - 10);
        transparencyPercentText.setText(transparency + "%");

        // Font is clamped to 16..26 and then bucketed: 20 is at least 19 but below 23, so
        // SIZE_NORMAL and step 1.
        int font = config.getFont();
        if (font > FontSizeType.SIZE_BIGGER.size) {
            font = FontSizeType.SIZE_BIGGER.size;
        } else if (font < FontSizeType.SIZE_MIN.size) {
            font = FontSizeType.SIZE_MIN.size;
        }
        FontSizeType fontSizeType = toFontSizeType(font);
        for (int i = 0; i < fontSizeTypes.length; i++) {
            if (fontSizeTypes[i] == fontSizeType) {
                fontSizeSeekBar.setCurrentStepIndex(i);
                break;
            }
        }
        fontSizeText.setText(toFontSizeType(font).fonttext);
        // speed
        int speed = config.getSpeed();
        speedSeekBar.setCurrentStepIndex(speedIndex(speed));
        speedText.setText(speedLabels[speedIndex(speed)]);
        //area
        int area = config.getQuantity();
        // Stored quantity is used directly as the row step.
        areaSeekBar.setCurrentStepIndex(area);
        rowText.setText(area + "行");
        // Reset is enabled only when the config records a user change; onStopTrackingTouch enables
        // it after any commit.
        resetButton.setEnabled(config.isUserSettingChange());
        DanmakuLog.info("[danmaku][setting]", "show setting view.");
    }

    /**
     * Clamps to 16..26 and rounds down to the nearest defined size, so 25 becomes SIZE_BIG and
     * anything below 19 becomes SIZE_MIN.
     */
    private FontSizeType toFontSizeType(int fontsize) {
        if (fontsize > FontSizeType.SIZE_BIGGER.size) {
            fontsize = FontSizeType.SIZE_BIGGER.size;
        } else if (fontsize < FontSizeType.SIZE_MIN.size) {
            fontsize = FontSizeType.SIZE_MIN.size;
        }
        if (fontsize < FontSizeType.SIZE_NORMAL.size) {
            return FontSizeType.SIZE_MIN;
        } else if (fontsize < FontSizeType.SIZE_BIG.size) {
            return FontSizeType.SIZE_NORMAL;
        } else if (fontsize < FontSizeType.SIZE_BIGGER.size) {
            return FontSizeType.SIZE_BIG;
        }
        return FontSizeType.SIZE_BIGGER;
    }

    /**
     * Reloads the small-video defaults, sends them to the callback in one setting carrying font,
     * transparency, speed and area, then redraws the sliders. If no config exists for the cid, the
     * setting is still sent without those values set.
     */
    private void resetSetting() {
        DanmakuShowSetting setting = new DanmakuShowSetting(49151);
        DanmakuSettingConfig.getInstance().loadSmallVideoConfig(context);
        DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(getCid());
        if (null != config) {
            setting.setFont(config.getFont());
            setting.setTransparency(config.getTransparency());
            setting.setSpeed(config.getSpeed());
            setting.setArea(config.getQuantity());
        }
        if (null != callback) {
            callback.onSettingChanged(setting);
        }
        showConfig(config);
        DanmakuLog.info("[danmaku][setting]", "reset setting to default.");
    }

    /**
     * Font sizes in ascending order with their labels; the clamps in this class treat SIZE_MIN and
     * SIZE_BIGGER as the bounds.
     */
    public enum FontSizeType {
        SIZE_MIN(16, "小"),
        SIZE_NORMAL(19, "标准"),
        SIZE_BIG(23, "大"),
        SIZE_BIGGER(26, "很大");
        public int size;
        public String fonttext;

        FontSizeType(int size, String fonttext) {
            this.size = size;
            this.fonttext = fonttext;
        }

    }

    /**
     * Sends a click pingback tagged with the current cid, album id and tv id; value is null for
     * the reset click.
     */
    private void sendClickStatistic(String aid, String value) {
        DanmakuPingbackHelper.sendMcntDetailPingback("ppc_play",
                "block-tucaou", aid, value,
                "" + getCid(),
                getAlbumId(),
                getTvId());
    }
}
