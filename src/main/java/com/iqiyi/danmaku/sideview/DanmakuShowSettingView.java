/*
 * Builds the danmaku display-settings side panel. It reads the per-cid DanmakuShowConfig from the
 * DanmakuSettingConfig singleton into seek bars and shield toggles. Each user change becomes a
 * DanmakuShowSetting that is handed to the SettingCallback, persisted through DanmakuSettingConfig
 * and reported as a statistics event. The views looked up in bindView must exist before onShow
 * runs, because onShow and bindConfig dereference them. Seek bars only refresh their labels while
 * dragging; the value is applied and saved in onStopTrackingTouch. Shield icons use their selected
 * state to mean "not blocked", so a click reads that state, sends it as the block flag, then flips
 * the icon.
 */
package com.iqiyi.danmaku.sideview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.bizjump.DanmakuBizJumpHelper;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.util.DanmakuSPUtils;
import com.iqiyi.danmaku.contract.view.MultiStepSeekBar;
import com.iqiyi.danmaku.contract.view.ui.callback.DismissCallback;
import com.iqiyi.danmaku.contract.view.ui.callback.SettingCallback;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DanmakuLogReporter;
import com.iqiyi.danmaku.util.PassportUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.velreren.baselib.view.ViewHelper;

import org.velreren.basecore.widget.bubble.BubbleTips1;

public class DanmakuShowSettingView extends BaseSideView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Step index of fontSizeSeekBar maps to the type at the same position, so the four entries
     * give step indices 0 to 3; bindConfig searches this array to place the bar, and the drag and
     * release handlers index it directly.
     */
    public static final DanmakuShowSetting.FontSizeType[] fontSizeTypes = {
            DanmakuShowSetting.FontSizeType.SIZE_MIN,
            DanmakuShowSetting.FontSizeType.SIZE_NORMAL,
            DanmakuShowSetting.FontSizeType.SIZE_BIG,
            DanmakuShowSetting.FontSizeType.SIZE_BIGGER};

    /**
     * One label per speed step; its five entries match the length check of 5 in
     * onStopTrackingTouch and the expected size of speedValues.
     */
    private static final String[] speedLabels = new String[]{
            "\u5feb", "\u6b63\u5e38", "\u6162", "\u5f88\u6162", "\u8d85\u6162"
    };

    /**
     * Label index equals the stored hot level, so only levels 0 to 2 can be shown; bindConfig
     * clamps larger values to the last entry.
     */
    private static final String[] hotLevelLabels = new String[]{
            "0\u7ea7", "1\u7ea7", "2\u7ea7"
    };

    /**
     * Shared by every instance and filled lazily by loadSpeedValues; entry i is the speed value
     * for speed step i, and indexOfSpeed does the reverse lookup.
     */
    private static int[] speedValues;

    /**
     * Kept so updateViewVisibility can find sections by id; it stays null until bindView runs, and
     * updateViewVisibility returns early in that case.
     */
    private View rootView2;

    private ScrollView scrollView;

    private TextView transparencyPercent;//透明度
    private SeekBar transparencySeekBar;
    private TextView fontSizeText;
    private MultiStepSeekBar fontSizeSeekBar;
    private TextView speedText; //速度
    private MultiStepSeekBar speedSeekBar;
    private TextView areaText; //显示区域
    private SeekBar areaSeekBar;
    private TextView hotLevelText;
    private MultiStepSeekBar hotLevelSeekBar;
    private ImageView hotLevelTipsIcon;

    private ImageView topShieldIcon;
    private ImageView bottomShieldIcon;
    private ImageView subtitleShieldIcon;
    private ImageView outlineShieldIcon;
    private ImageView colorShieldIcon;
    private ImageView spoilerShieldIcon;
    private ImageView redPacketShieldIcon;
    private ImageView themeShieldIcon;

    private View topShieldLayout;
    private View bottomShieldLayout;
    private View subtitleShieldLayout;
    private View outlineShieldLayout;
    private View colorShieldLayout;
    private View spoilerShieldLayout;
    private View redPacketShieldLayout;
    private View themeShieldLayout;

    private TextView keywordsFilterText;//关键字过滤
    private TextView resetText;
    private ImageView systemSwitch;

    private View switchTitle;
    //是否显示设置默认打开状态
    private Button defaultSwitchButton;
    private View defaultSwitchLayout;

    /**
     * Decides whether onShow scrolls the panel back to the top; handleEvent may clear it and
     * onResume always sets it again.
     */
    private boolean needScrollReset = true;

    /**
     * Both callbacks may be null; every use checks for null before calling.
     */
    private DismissCallback statusListener;
    private SettingCallback settingListener;

    /**
     * Supplies the cid used for every per-cid config read, save and change check in this view.
     */
    private DanmakuPlayerInfo playerInfo;

    public void setSettingListener(SettingCallback listener) {
        settingListener = listener;
    }

    public void setStatusListener(DismissCallback statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The layout resource goes to the base class, which is given the root that bindView receives.
     */
    public DanmakuShowSettingView(Context context, DanmakuPlayerInfo playerInfo) {
        super(context, playerInfo, R.layout.player_danmaku_show_setting);
        this.playerInfo = playerInfo;
    }

    @Override
    public void onShow() {
        // The outline shield is offered only when the player is supported and the mask switch is
        // on; INVISIBLE keeps its slot in the layout, and setClickable(false) stops the hidden
        // entry from taking taps.
        boolean isShowMask = DanmakuSettingConfig.getInstance().isPlayerSupported(playerInfo)
                && DanmakuSPUtils.isMaskSwitchOn();
        outlineShieldLayout.setVisibility(isShowMask ? View.VISIBLE : View.INVISIBLE);
        outlineShieldLayout.setClickable(isShowMask);
        // Re-reads the config for the current cid on every show, so changes saved elsewhere
        // appear; a null config leaves the controls as they were.
        bindConfig(DanmakuSettingConfig.getInstance().getShowConfigByCid(playerInfo.getCid()));

        if (needScrollReset) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void handleEvent(int event, Object... values) {
        // The event code is not read; a Boolean in the first extra value decides whether the next
        // show scrolls to the top, and any other payload keeps the previous choice before the
        // panel is rebound.
        if (values != null && values.length >= 1 && values[0] instanceof Boolean) {
            needScrollReset = (Boolean) values[0];
        }
        onShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always restores the scroll-to-top behaviour, undoing a false value set by
        // handleEvent.
        needScrollReset = true;
    }

    @Override
    protected void bindView(View rootV) {
        this.rootView2 = rootV;
        // Views are adjusted by the helper before lookup, so the references below point into the
        // adjusted hierarchy.
        ViewHelper.adjustView(rootV);
        scrollView = (ScrollView) rootV.findViewById(R.id.danmaku_setting_scroll_layout);
        transparencyPercent = (TextView) rootV.findViewById(R.id.transparency_percent);
        transparencySeekBar = (SeekBar) rootV.findViewById(R.id.transparency_seekbar);
        fontSizeText = (TextView) rootV.findViewById(R.id.font_size);
        fontSizeSeekBar = (MultiStepSeekBar) rootV.findViewById(R.id.font_size_seekbar);
        speedText = (TextView) rootV.findViewById(R.id.speed);
        speedSeekBar = (MultiStepSeekBar) rootV.findViewById(R.id.speed_seekbar);
        areaText = (TextView) rootV.findViewById(R.id.danmaku_area);
        areaSeekBar = (SeekBar) rootV.findViewById(R.id.area_seekbar);
        hotLevelSeekBar = (MultiStepSeekBar) rootV.findViewById(R.id.hot_seekbar);
        hotLevelTipsIcon = (ImageView) rootV.findViewById(R.id.hot_level_tips);
        hotLevelText = (TextView) rootV.findViewById(R.id.hot_level);
        topShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_top);
        bottomShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_bottom);
        subtitleShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_subtitles_area);
        outlineShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_outline_area);
        colorShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_colorized);
        spoilerShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_spoiler);
        redPacketShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_red_packet);
        themeShieldIcon = (ImageView) rootV.findViewById(R.id.iv_shield_theme);
        // rootView2 was just set to rootV, so these lookups search the same hierarchy as the ones
        // above.
        topShieldLayout = rootView2.findViewById(R.id.ll_shield_top);
        bottomShieldLayout = rootView2.findViewById(R.id.ll_shield_bottom);
        subtitleShieldLayout = rootView2.findViewById(R.id.ll_shield_subtitles_area);
        outlineShieldLayout = rootView2.findViewById(R.id.ll_shield_outline_area);
        colorShieldLayout = rootView2.findViewById(R.id.ll_shield_colorized);
        spoilerShieldLayout = rootView2.findViewById(R.id.ll_shield_spoiler_layout);
        redPacketShieldLayout = rootView2.findViewById(R.id.ll_shield_red_packet);
        themeShieldLayout = rootView2.findViewById(R.id.ll_shield_theme);
        keywordsFilterText = (TextView) rootV.findViewById(R.id.danmaku_keywords_filter);
        resetText = (TextView) rootV.findViewById(R.id.setting_reset);
        systemSwitch = (ImageView) rootV.findViewById(R.id.system_switch);
        switchTitle = rootV.findViewById(R.id.switch_title);
        defaultSwitchButton = (Button) rootV.findViewById(R.id.danmaku_default_swtich_btn);
        defaultSwitchLayout = rootV.findViewById(R.id.danmaku_default_swtich_layout);

        // All five seek bars share this listener; the callbacks tell them apart by comparing
        // object identity.
        transparencySeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        areaSeekBar.setOnSeekBarChangeListener(this);
        hotLevelSeekBar.setOnSeekBarChangeListener(this);

        // All click targets share one listener, and onClick dispatches by identity.
        topShieldLayout.setOnClickListener(this);
        bottomShieldLayout.setOnClickListener(this);
        subtitleShieldLayout.setOnClickListener(this);
        outlineShieldLayout.setOnClickListener(this);
        colorShieldLayout.setOnClickListener(this);
        spoilerShieldLayout.setOnClickListener(this);
        redPacketShieldLayout.setOnClickListener(this);
        themeShieldLayout.setOnClickListener(this);
        keywordsFilterText.setOnClickListener(this);
        resetText.setOnClickListener(this);
        systemSwitch.setOnClickListener(this);
        switchTitle.setOnClickListener(this);
        defaultSwitchButton.setOnClickListener(this);

        hotLevelTipsIcon.setOnClickListener(this);

        // Each multi-step bar uses a range of 100 with steps equal to label count minus one, for
        // example four font types give steps 0 to 3, five speeds give 0 to 4 and three hot levels
        // give 0 to 2.
        fontSizeSeekBar.setMax(100);
        fontSizeSeekBar.setMinStepIndex(0);
        fontSizeSeekBar.setMaxSteps(fontSizeTypes.length - 1);

        speedSeekBar.setMax(100);
        speedSeekBar.setMinStepIndex(0);
        speedSeekBar.setMaxSteps(speedLabels.length - 1);

        hotLevelSeekBar.setMax(100);
        hotLevelSeekBar.setMinStepIndex(0);
        hotLevelSeekBar.setMaxSteps(hotLevelLabels.length - 1);
    }


    @Override
    public void onClick(View v) {
        // Dispatch compares the clicked view by identity; the hot-level tips icon is the only
        // non-layout target that opens a popup.
        if (v == topShieldLayout) {
            toggleTopMask();
        } else if (v == bottomShieldLayout) {
            toggleBottomMask();
        } else if (v == subtitleShieldLayout) {
            toggleSubtitleMask();
        } else if (v == outlineShieldLayout) {
            toggleOutlineMask();
        } else if (v == colorShieldLayout) {
            toggleColorMask();
        } else if (v == spoilerShieldLayout) {
            toggleSpoilerMask();
        } else if (v == redPacketShieldLayout) {
            toggleRedPacket();
        } else if (v == themeShieldLayout) {
            toggleTheme();
        } else if (v == keywordsFilterText) {
            onKeywordsFilterClick();
        } else if (v == resetText) {
            resetSettings();
        } else if (v == systemSwitch) {
            toggleSystemDanmaku();
        } else if (v == switchTitle) {
            openMainPage(v.getContext());
        } else if (v == defaultSwitchButton) {
            toggleDefaultSwitch();
        } else if (v == hotLevelTipsIcon) {
            showHotLevelTips(hotLevelTipsIcon.getContext());
        }

        // After a toggle the reset entry is enabled only if the config now differs from its
        // defaults; reset refreshes it itself through bindConfig, and the title and keyword
        // targets change no settings here.
        if (v != resetText && v != switchTitle && v != keywordsFilterText) {
            resetText.setEnabled(DanmakuSettingConfig.getInstance().isConfigChanged(playerInfo.getCid(), playerInfo));
        }
    }

    private void toggleTheme() {
        // Selected means theme danmaku is shown, so the read value becomes the block flag: for
        // example, selected true sends setBlockTheme(true), unselects the icon and saves true
        // under "mask_theme".
        boolean isShieldChecked = themeShieldIcon.isSelected();

        DanmakuShowSetting setting = new DanmakuShowSetting(8192);
        setting.setBlockTheme(isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        themeShieldIcon.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_theme", isShieldChecked);
        // A statistics event is sent only when theme danmaku is being blocked; the log line covers
        // both directions.
        if (isShieldChecked)
            DanmakuPingbackHelper
                    .sendSeatAliasPingback(getStatisticsTag(), "block-tucaou", "608241_dmtheme_cls", getCid() + "", getTvId(), getAlbumId());
        DanmakuLog.info("[danmaku]", "%s theme danmaku.", isShieldChecked ? "disable" : "enable");
    }

    private void toggleRedPacket() {
        // Same pattern as the theme toggle: the current selected state is sent and saved as the
        // block flag, then the icon flips.
        boolean isShieldChecked = redPacketShieldIcon.isSelected();

        DanmakuShowSetting setting = new DanmakuShowSetting(256);
        setting.setBlockRedPacket(isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        redPacketShieldIcon.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_redpacket", isShieldChecked);
        // The event name is chosen from the state before the click, so unselected (blocked) going
        // to shown sends the "_cls" name.
        if (!isShieldChecked) {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_redsee_cls", getCid() + "", getTvId(), getAlbumId());
            DanmakuLog.info("[danmaku][redpacket]", "enable redpacket danmaku.");
        } else {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_redsee", getCid() + "", getTvId(), getAlbumId());
            DanmakuLog.info("[danmaku][redpacket]", "disable redpacket danmaku.");
        }
    }

    private void toggleSystemDanmaku() {
        // Unlike the other toggles, the block flag and the saved "mask_system" value are the
        // negation of the selected state: for example, selected true sends block false, saves
        // false and unselects the switch; bindConfig never sets this switch.
        boolean isShieldChecked = systemSwitch.isSelected();

        DanmakuShowSetting setting = new DanmakuShowSetting(512);
        setting.setBlockSystemDanmaku(!isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        systemSwitch.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_system", !isShieldChecked);
        if (isShieldChecked) {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_system_cls", getCid() + "", getTvId(), getAlbumId());
            DanmakuLog.info("[danmaku][system]", "enable system danmaku.");
        } else {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_system", getCid() + "", getTvId(), getAlbumId());
            DanmakuLog.info("[danmaku][system]", "disable system danmaku.");
        }

    }

    private void toggleDefaultSwitch() {
        // The button is flipped first and the new state is saved, while the statistics value is
        // picked from the old state: open before the click gives "autodisplay_cls".
        boolean isOpen = defaultSwitchButton.isSelected();
        defaultSwitchButton.setSelected(!isOpen);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "default_open_swtich", defaultSwitchButton.isSelected());
        String mcntValue = isOpen ? "autodisplay_cls" : "autodisplay_opn";
        DanmakuPingbackHelper.sendMcntDetailPingback(getStatisticsTag(), "dmsz", mcntValue, "", getCid() + "", getAlbumId(), getTvId());
    }

    private void resetSettings() {
        // The setting is created before the reload; if the reloaded config is null, it is still
        // sent to the listener with no field filled, and bindConfig then returns early.
        DanmakuShowSetting setting = new DanmakuShowSetting(49151);
        // Reloads stored values for this cid, so the config read next reflects the defaults
        // restored by the reload.
        DanmakuSettingConfig.getInstance().reload(context, playerInfo.getCid() + "");
        DanmakuShowConfig config = DanmakuSettingConfig.getInstance().getShowConfigByCid(playerInfo.getCid());
        if (config != null) {
            // Hot level is forced to 0 and saved with the non-per-cid save, the same key and
            // method used when the hot-level bar is released.
            config.setHotLevel(0);
            setting.setHotLevel(config.getHotLevel());
            DanmakuSettingConfig.getInstance().saveIntSetting(context, "hot_level", config.getHotLevel());
            setting.setFont(config.getFont());
            setting.setTransparency(config.getTransparency());
            setting.setSpeed(config.getSpeed());
            // Area comes from getQuantity(playerInfo), the same source bindConfig shows on the
            // area bar, so the player and the panel agree after a reset.
            setting.setArea(config.getQuantity(playerInfo));
            setting.setBlockDanmakuInSubtitleArea(config.isBlockDanmakuInSubtitleArea());
            setting.setBlockColours(config.isBlockColours());
            setting.setBlockImageEmoji(config.isBlockImageEmojis());
            setting.setBlockTopDanmaku(config.isBlockTop());
            setting.setBlockBottomDanmaku(config.isBlockBottom());
            setting.setBlockRedPacket(config.isBlockRedPacket());
            setting.setBlockTheme(config.isBlockTheme());
        }
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        // Rebinding refreshes every control and recomputes the reset entry's enabled state from
        // the reloaded config.
        bindConfig(config);
        DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_bofang_reset", getCid() + "", getTvId(), getAlbumId());
        PromptUtils.showPromptResource(playerInfo, R.string.text_reset_danmaku_setting_tips);
        DanmakuLog.info("[danmaku][setting]", "reset setting to default.");
    }

    private void onKeywordsFilterClick() {
        // A logged-in user gets the panel dismissed through statusListener; otherwise the login
        // screen opens, with jumpOnePage true only when the controller exists and reports ctype 3.
        if (PassportUtils.isAutoLogin()) {
            if (statusListener != null) {
                statusListener.onDismiss();
            }
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_mask", getCid() + "", getTvId(), getAlbumId());
        } else {
            boolean jumpOnePage = controller != null && controller.getCtype() == 3;
            PassportUtils.toLoginActivity(context, PingbackConstants.fullPlayTag, "block-tucaou", "608241_mask", jumpOnePage);
        }
    }

    /**
     * 弹幕运营相关页面跳转。
     */
    private void openMainPage(Context context) {
        // Same login gate as keyword filtering: logged-in users jump straight to the danmaku page,
        // others are sent to login with the "608241_mainpage" tag.
        if (PassportUtils.isAutoLogin()) {
            DanmakuBizJumpHelper.gotoDanmakuBizPagerSourceOne(this.context);
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_mainpage", getCid() + "", getTvId(), getAlbumId());
        } else {
            boolean jumpOnePage = controller != null && controller.getCtype() == 3;
            PassportUtils.toLoginActivity(this.context, PingbackConstants.fullPlayTag, "block-tucaou", "608241_mainpage", jumpOnePage);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update labels; programmatic progress changes from bindConfig set their
        // labels there.
        if (!fromUser) {
            return;
        }
        if (seekBar == transparencySeekBar) {
            // Transparency progress is offset by 10, matching the max of 90 set in bindConfig, so
            // progress 0 to 90 displays 10% to 100%.
            transparencyPercent.setText(10 + progress + "%");
        } else if (seekBar == areaSeekBar) {
            // The label shows the rounded value with a floor of 10 while dragging; the bar itself
            // is only snapped on release.
            areaText.setText(roundArea(areaSeekBar.getProgress()) + "%");
        } else if (seekBar == fontSizeSeekBar) {
            // Progress is used directly as an index into the label arrays, so these branches
            // expect the multi-step bars to report progress in step units from 0 to the step count
            // set in bindView.
            DanmakuShowSetting.FontSizeType fontSizeType = fontSizeTypes[progress];
            fontSizeText.setText(fontSizeType.fonttext);
        } else if (seekBar == speedSeekBar) {
            speedText.setText(speedLabels[progress]);
        } else if (seekBar == hotLevelSeekBar) {
            hotLevelText.setText(hotLevelLabels[progress]);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Each branch builds a setting with its own integer argument, saves the value, reports it,
        // and the shared tail below updates the reset entry and notifies the listener.
        DanmakuShowSetting setting = null;
        if (seekBar == transparencySeekBar) {
            setting = new DanmakuShowSetting(1);
            // For example, progress 40 gives transparency 50, which is sent, saved per cid under
            // "opa" and reported.
            int transparency = 10 + seekBar.getProgress();
            setting.setTransparency(transparency);
            DanmakuSettingConfig.getInstance().saveIntSettingByCid(context, playerInfo.getCid(), "opa", transparency);
            DanmakuPingbackHelper.sendTucaouPingback(getStatisticsTag(), "140826_toumin", transparency + "", getCid() + "");
        } else if (seekBar == fontSizeSeekBar) {
            // The current step index picks the FontSizeType; its size value, not the index, is
            // what gets sent and saved under "font".
            DanmakuShowSetting.FontSizeType fontSizeType = fontSizeTypes[fontSizeSeekBar.getCurrentStepIndex()];
            fontSizeText.setText(fontSizeType.fonttext);
            setting = new DanmakuShowSetting(2);
            setting.setFont(fontSizeType.size);
            DanmakuSettingConfig.getInstance().saveIntSettingByCid(context, playerInfo.getCid(), "font", fontSizeType.size);
            DanmakuPingbackHelper.sendTucaouPingback(getStatisticsTag(), "608241_zihao", fontSizeType.size + "", getCid() + "");
        } else if (seekBar == speedSeekBar) {
            // Speed values are loaded on first use, since indexOfSpeed may not have been called
            // yet.
            if (speedValues == null) {
                speedValues = loadSpeedValues();
            }
            int speed;
            // The 5 matches the number of speed labels, so step and value arrays must line up; for
            // example, step 1 with five values uses speedValues[1].
            if (speedValues == null || speedValues.length != 5 || speedSeekBar.getCurrentStepIndex() >= 5) {
                // the speed values are unusable, fall back to the default speed
                speed = 4;
            } else {
                speed = speedValues[speedSeekBar.getCurrentStepIndex()];
            }
            setting = new DanmakuShowSetting(4);
            setting.setSpeed(speed);

            // The label uses the step index, while the saved and reported value is the looked-up
            // speed.
            speedText.setText(speedLabels[speedSeekBar.getCurrentStepIndex()]);
            DanmakuSettingConfig.getInstance().saveIntSettingByCid(context, playerInfo.getCid(), "spd", speed);
            DanmakuPingbackHelper.sendTucaouPingback(getStatisticsTag(), "608241_sudu", speed + "", getCid() + "");
        } else if (seekBar == areaSeekBar) {
            setting = new DanmakuShowSetting(8);
            // For example, progress 7 rounds to 5 and is raised to 10, and because 7 is below 10
            // the bar is snapped to 10; at 23 the bar stays at 23 while 25 is sent and saved.
            int area = roundArea(seekBar.getProgress());
            if (seekBar.getProgress() < 10) {
                seekBar.setProgress(area);
            }
            setting.setArea(area);
            DanmakuSettingConfig.getInstance().saveIntSettingByCid(context, playerInfo.getCid(), "density", area);
            DanmakuPingbackHelper.sendTucaouPingback(getStatisticsTag(), "608241_midu", area + "", getCid() + "");
        } else if (seekBar == hotLevelSeekBar) {
            // The hot level is the step index itself (0 to 2) and is saved with the non-per-cid
            // save under "hot_level", unlike the other bars.
            setting = new DanmakuShowSetting(32768);
            setting.setHotLevel(hotLevelSeekBar.getCurrentStepIndex());

            hotLevelText.setText(hotLevelLabels[hotLevelSeekBar.getCurrentStepIndex()]);
            DanmakuSettingConfig.getInstance().saveIntSetting(context, "hot_level", hotLevelSeekBar.getCurrentStepIndex());
            DanmakuPingbackHelper.sendMcntDetailPingback(getStatisticsTag(), "block-tucaou", "608241_popfilter", hotLevelSeekBar.getCurrentStepIndex() + "", getCid() + "", getAlbumId(), getTvId());
        }
        // The reset state is recomputed after the save above, so it reflects the value just
        // stored.
        resetText.setEnabled(DanmakuSettingConfig.getInstance().isConfigChanged(playerInfo.getCid(), playerInfo));
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
    }

    /**
     * Rounds to the nearest multiple of 5 with a floor of 10: for example, 62 gives
     * round(12.4)=12, so 60; 13 gives round(2.6)=3, so 15; 3 gives 5, raised to 10.
     */
    private int roundArea(int progress) {
        int areaProgress = (int) Math.round((progress / 5.0)) * 5;
        return areaProgress < 10 ? 10 : areaProgress;
    }

    /**
     * The size is clamped to the SIZE_MIN to SIZE_BIGGER range, then matched to a type by
     * comparing with the NORMAL, BIG and BIGGER sizes in turn, so a size below one of those
     * thresholds maps to the type before it.
     */
    private DanmakuShowSetting.FontSizeType toFontSizeType(int size) {
        int temp = size > DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size ?
                DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size :
                size < DanmakuShowSetting.FontSizeType.SIZE_MIN.size ?
                        DanmakuShowSetting.FontSizeType.SIZE_MIN.size : size;

        if (temp < DanmakuShowSetting.FontSizeType.SIZE_NORMAL.size) {
            return DanmakuShowSetting.FontSizeType.SIZE_MIN;
        } else if (temp < DanmakuShowSetting.FontSizeType.SIZE_BIG.size) {
            return DanmakuShowSetting.FontSizeType.SIZE_NORMAL;
        } else if (temp < DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size) {
            return DanmakuShowSetting.FontSizeType.SIZE_BIG;
        } else {
            return DanmakuShowSetting.FontSizeType.SIZE_BIGGER;
        }
    }

    /**
     * The play-source tag from the player info is the first argument of every statistics event
     * sent here.
     */
    private String getStatisticsTag() {
        return DanmakuPingbackHelper.getPlaySourceTag(playerInfo);
    }

    /**
     * Pushes one config into every control; a null config leaves all controls and the reset entry
     * untouched.
     */
    private void bindConfig(DanmakuShowConfig config) {
        if (config == null) {
            return;
        }
        int transparency = config.getTransparency();
        // The max of 90 and the offset of 10 mirror the drag handler: for example, transparency 60
        // puts the bar at 50 and shows 60%.
        transparencySeekBar.setMax(100 - 10);
        transparencySeekBar.setProgress(transparency - 10);
        transparencyPercent.setText(transparency + "%");

        int fontSize = config.getFont();
        // The clamped type is searched for in fontSizeTypes to get the step index; if no entry
        // matches, the bar keeps its previous step.
        DanmakuShowSetting.FontSizeType fontSizeType = toFontSizeType(fontSize > DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size ? DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size : fontSize < DanmakuShowSetting.FontSizeType.SIZE_MIN.size ? DanmakuShowSetting.FontSizeType.SIZE_MIN.size : fontSize);
        for (int i = 0; i < fontSizeTypes.length; i++) {
            if (fontSizeTypes[i] == fontSizeType) {
                fontSizeSeekBar.setCurrentStepIndex(i);
                break;
            }
        }
        fontSizeText.setText(toFontSizeType(fontSize).fonttext);

        // indexOfSpeed returns 0 for an unknown speed, so unmatched speeds show the first step;
        // the clamps keep the index inside speedLabels.
        int speed = indexOfSpeed(config.getSpeed());
        if (speed >= speedLabels.length) {
            speed = speedLabels.length - 1;// clamp to the last speed step
        }
        if (speed < 0) {
            speed = 0;// clamp to the first speed step
        }
        speedSeekBar.setCurrentStepIndex(speed);

        speedText.setText(speedLabels[speed]);

        // Only the upper bound is clamped, so a stored level of 5 shows as the last label.
        int hotLevel = config.getHotLevel();
        if (hotLevel >= hotLevelLabels.length) {
            hotLevel = hotLevelLabels.length - 1;// clamp to the last hot level
        }
        hotLevelSeekBar.setCurrentStepIndex(hotLevel);
        hotLevelText.setText(hotLevelLabels[hotLevel]);

        // The area value is applied unrounded to both the bar and the label.
        int quantity = config.getQuantity(playerInfo);

        areaSeekBar.setProgress(quantity);
        areaText.setText(quantity + "%");

        // Each shield icon is selected when its kind of danmaku is not blocked, which is the state
        // the toggle methods read.
        subtitleShieldIcon.setSelected(!config.isBlockDanmakuInSubtitleArea());
        outlineShieldIcon.setSelected(!config.isBlockOutlineArea());
        topShieldIcon.setSelected(!config.isBlockTop());
        bottomShieldIcon.setSelected(!config.isBlockBottom());
        colorShieldIcon.setSelected(!config.isBlockColours());
        // The spoiler icon is refreshed only while the controller is showing; otherwise it keeps
        // its earlier state and updateViewVisibility hides its layout.
        if (controller != null && controller.isShowing()) {
            spoilerShieldIcon.setSelected(!config.isBlockSpoilerDanmaku());
        }
        redPacketShieldIcon.setSelected(!config.isBlockRedPacket());
        themeShieldIcon.setSelected(!config.isBlockTheme());

        resetText.setEnabled(DanmakuSettingConfig.getInstance().isConfigChanged(playerInfo.getCid(), playerInfo));

        DanmakuLog.info("[danmaku][setting]", "show setting view.");
        // Visibility depends on the orientation at bind time, so it is recomputed on every bind.
        updateViewVisibility(config);
    }

    private void updateViewVisibility(DanmakuShowConfig danmakuShowConfig) {

        if (rootView2 == null) {
            return;
        }
        // Landscape is treated as anything that ViewUtils does not report as portrait.
        boolean isLandscape = !ViewUtils.isPortrait(rootView2.getContext());
        int visibility = isLandscape ? View.VISIBLE : View.GONE;

        // these sections are hidden in portrait
        rootView2.findViewById(R.id.switch_title).setVisibility(visibility);
        rootView2.findViewById(R.id.layout_hot).setVisibility(visibility);
        rootView2.findViewById(R.id.hot_level).setVisibility(visibility);
        rootView2.findViewById(R.id.hot_seekbar).setVisibility(visibility);
        rootView2.findViewById(R.id.rl_danmaku_shield).setVisibility(visibility);

        // The scroll bar is shown only in landscape, where the extra sections above make the
        // content longer.
        scrollView.setVerticalScrollBarEnabled(isLandscape);

        // update default switch layout.
        if (danmakuShowConfig.isShowDefaultOpenSwitchLayout() && isLandscape) {
            defaultSwitchLayout.setVisibility(View.VISIBLE);
            defaultSwitchButton.setSelected(danmakuShowConfig.isDefaultSwitchOpen());
        } else {
            defaultSwitchLayout.setVisibility(View.GONE);
        }

        // Outside landscape, or without a showing controller, the spoiler entry keeps its slot but
        // is invisible and unclickable.
        if (controller != null && controller.isShowing() && isLandscape) {
            spoilerShieldLayout.setVisibility(View.VISIBLE);
            spoilerShieldLayout.setClickable(true);
        } else {
            spoilerShieldLayout.setVisibility(View.INVISIBLE);
            spoilerShieldLayout.setClickable(false);
        }
    }

    private void toggleTopMask() {
        // Same pattern as the other shields: selected (shown) becomes the block flag and is saved
        // under "mask_top", then the icon flips.
        final boolean selected = topShieldIcon.isSelected();
        DanmakuShowSetting setting = new DanmakuShowSetting(1024);
        setting.setBlockTopDanmaku(selected);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        topShieldIcon.setSelected(!selected);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_top", selected);
        if (!selected) {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_topbl", getCid() + "", getTvId(), getAlbumId());
        } else {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_topbl_cls", getCid() + "", getTvId(), getAlbumId());
        }

    }

    private void toggleBottomMask() {
        // The current state is sent and saved as the bottom block flag; the event name depends on
        // the state before the click.
        final boolean isShieldChecked = bottomShieldIcon.isSelected();

        DanmakuShowSetting setting = new DanmakuShowSetting(2048);
        setting.setBlockBottomDanmaku(isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        bottomShieldIcon.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_bottom", isShieldChecked);
        if (!isShieldChecked) {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_btmbl", getCid() + "", getTvId(), getAlbumId());
        } else {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_btmbl_cls", getCid() + "", getTvId(), getAlbumId());
        }

    }

    private void toggleSubtitleMask() {
        // Subtitle-area toggle follows the shared pattern, saving under "mask_subtitle".
        boolean isShieldChecked = subtitleShieldIcon.isSelected();

        DanmakuShowSetting setting = new DanmakuShowSetting(16);
        setting.setBlockDanmakuInSubtitleArea(isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        subtitleShieldIcon.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_subtitle", isShieldChecked);
        if (!isShieldChecked) {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_zimufangdang_cls", getCid() + "", getTvId(), getAlbumId());
        } else {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_zimufangdang", getCid() + "", getTvId(), getAlbumId());
        }

    }

    private void toggleOutlineMask() {
        final boolean isShieldChecked = outlineShieldIcon.isSelected();
        // The state before the toggle is written to the feedback log, so log entries show what the
        // user saw when tapping.
        DanmakuLogReporter.keepLogToFeedBackFile("DanmakuShowSettingUI", "click mask switch, now is %b", isShieldChecked);
        DanmakuShowSetting setting = new DanmakuShowSetting(4096);
        setting.setBlockDanmakuInOutlineArea(isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        outlineShieldIcon.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_outline", isShieldChecked);

        // Here the event name is chosen the opposite way from the top and bottom toggles: shown
        // before the click sends the name without "_cls".
        if (isShieldChecked) {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_renxiangfangdang", getCid() + "", getTvId(), getAlbumId());
        } else {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_renxiangfangdang_cls", getCid() + "", getTvId(), getAlbumId());
        }
    }

    private void toggleColorMask() {
        // Colour toggle follows the shared pattern, saving under "mask_color_text".
        boolean isShieldChecked = colorShieldIcon.isSelected();

        DanmakuShowSetting setting = new DanmakuShowSetting(32);
        setting.setBlockColours(isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        colorShieldIcon.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_color_text", isShieldChecked);
        if (!isShieldChecked) {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_colortext_cls", getCid() + "", getTvId(), getAlbumId());
        } else {
            DanmakuPingbackHelper.sendDefaultPingback(getStatisticsTag(), "608241_colortext", getCid() + "", getTvId(), getAlbumId());
        }
    }

    private void toggleSpoilerMask() {
        // The prompt and statistics event are produced only when spoilers go from shown to
        // blocked; unblocking only updates the setting and the icon.
        boolean isShieldChecked = spoilerShieldIcon.isSelected();

        DanmakuShowSetting setting = new DanmakuShowSetting(64);
        setting.setBlockSpoilerDanmaku(isShieldChecked);
        if (settingListener != null) {
            settingListener.onSettingChanged(setting);
        }
        spoilerShieldIcon.setSelected(!isShieldChecked);
        DanmakuSettingConfig.getInstance().saveBooleanSetting(context, "mask_spoiler", isShieldChecked);
        if (isShieldChecked) {
            PromptUtils.showPromptResource(playerInfo, R.string.player_danmaku_spoiler_open);
            DanmakuPingbackHelper.sendSeatAliasPingback(getStatisticsTag(), "block-tucaou", "608241_spoiler_cls", getCid() + "", getTvId(), getAlbumId());
        }
    }

    private void showHotLevelTips(Context context) {
        // The bubble does not auto-dismiss and closes on an outside touch; setFocusable(true) lets
        // it receive that touch.
        BubbleTips1 tips = new BubbleTips1.Builder(context)
                .setMessage(R.string.player_danmaku_hotlevel_tips)
                .setTouchOutside(true)
                .create();
        tips.setAutoDismiss(false);
        tips.setFocusable(true);

        int[] location = new int[2];
        hotLevelTipsIcon.getLocationOnScreen(location);
        // The bubble opens above the icon when the icon's top is more than 60dp below the top of
        // the screen, otherwise below it, with a 95dp offset.
        int positionGravity = location[1] > DensityUtils.dpToPx(context, 60.0F) ? Gravity.TOP : Gravity.BOTTOM;
        tips.show(hotLevelTipsIcon, positionGravity, Gravity.LEFT, DensityUtils.dpToPx(context, 95.0F));
    }

    /**
     * Prefers speed values stored through DanmakuSPUtils and falls back to
     * DanmakuSPUtils.speedLevels; the result is cached in the static field, so later stored
     * changes are not picked up by this class.
     */
    private static int[] loadSpeedValues() {
        if (speedValues == null) {
            if (DanmakuSPUtils.getSpeedValues() != null) {
                speedValues = DanmakuSPUtils.getSpeedValues();
            } else {
                speedValues = DanmakuSPUtils.speedLevels;
            }
        }
        return speedValues;
    }

    /**
     * Linear search for the step holding this speed value; an unmatched speed returns 0, the same
     * result as a match at the first step.
     */
    public static int indexOfSpeed(int speed) {
        if (speedValues == null) {
            speedValues = loadSpeedValues();
        }
        for (int i = 0; i < speedValues.length; i++) {
            if (speed == speedValues[i]) {
                return i;
            }
        }
        return 0;
    }

}
