/*
 * Binds the barrage (danmaku) settings panel to the shared settings object from
 * BarrageConfigManager. initView inflates the layout into the container, looks up every control,
 * attaches this class as the click and seek listener, and then calls initData to copy the stored
 * settings onto the controls. While a bar is dragged, onProgressChanged only updates its label.
 * onStopTrackingTouch and the toggle handlers write the new value into the settings and then call
 * presenter.onSettingChanged with a distinct bit code (1, 2, 4, 8, 16, 32), or 1023 for a reset.
 * Each seek bar stores an offset or scaled value that applySettings and the handlers convert the
 * same way in both directions.
 */
package com.iqiyi.videoview.panelservice.barrage;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.barrage.BarrageConfigManager;
import com.iqiyi.video.qyplayersdk.util.ViewUtils;

import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.video.router.router.ActivityRouter;

public class RightPanelBarrageView implements View.OnClickListener,SeekBar.OnSeekBarChangeListener, BarrageSettingContract.BarrageSettingView {
    private Context mContext;
    private ViewGroup container;

    private TextView resetButton;
    private TextView transparencyTitle;
    private SeekBar transparencySeekBar;
    private TextView transparencyPercent;
    private TextView speedTitle;
    private TextView speedText;
    private SeekBar speedSeekBar;
    private TextView quantityTitle;
    private SeekBar quantitySeekBar;
    private TextView danmakuQuantityText;
    private TextView subtitleBlockTitle;
    private TextView subtitleBlockSubtitle;
    private ImageView subtitleBlockSwitch;
    private TextView colorizedDanmakuTitle;
    private ImageView colorizedDanmakuSwitch;
    private TextView imageEmojisTitle;
    private ImageView imageEmojisSwitch;
    private TextView medalPage;
    private TextView fontTitle;
    private TextView fontSizeText;
    private SeekBar fontSizeSeekBar;
    private TextView redPacketTitle;
    private TextView redPacketSubtitle;
    private ImageView redPacketSwitch;
    private ImageView systemSwitch;


    private TextView keywordsFilter;
    private BarrageSettingContract.BarrageSettingPresenter presenter;
    private View rootView;

    private ImageView sliderDot1, sliderDot2, sliderDot3, sliderDot4, sliderDot5;
    /**
     * Used only as a provisional font bar position in initSliderDots, before applySettings
     * replaces it.
     */
    private final int sliderDotCount = 3;

    @Override
    public void setPresenter(Object o) {
        // The cast throws ClassCastException if anything other than a BarrageSettingPresenter is
        // passed in.
        bindPresenter((BarrageSettingContract.BarrageSettingPresenter) o);
    }

    public RightPanelBarrageView(Activity view, ViewGroup container) {
        mContext = view;
        this.container = container;
    }

    @Override
    public void initView() {
        // With a non-null root, View.inflate attaches the layout to the container and returns the
        // container. rootView is therefore the container, and the lookups below search everything
        // in it.
        rootView = View.inflate(mContext, PlayerResourcesTool.getResourceIdForLayout("player_barrage_setting_view"),
                container);
        ViewUtils.prepareView(rootView);
        transparencyTitle = (TextView) rootView.findViewById(R.id.transparency_title);
        transparencyPercent = (TextView) rootView.findViewById(R.id.transparency_percent);
        transparencySeekBar = (SeekBar) rootView.findViewById(R.id.transparency_seekbar);

        fontTitle = (TextView) rootView.findViewById(R.id.font_title);
        fontSizeText = (TextView) rootView.findViewById(R.id.font_size);
        fontSizeSeekBar = (SeekBar) rootView.findViewById(R.id.font_size_seekbar);
        speedTitle = (TextView) rootView.findViewById(R.id.speed_title);
        speedText = (TextView) rootView.findViewById(R.id.speed);
        speedSeekBar = (SeekBar) rootView.findViewById(R.id.speed_seekbar);
        quantityTitle = (TextView) rootView.findViewById(R.id.quantity_title);
        danmakuQuantityText = (TextView) rootView.findViewById(R.id.danmaku_quantity);
        quantitySeekBar = (SeekBar) rootView.findViewById(R.id.quantity_seekbar);
        subtitleBlockTitle = (TextView) rootView.findViewById(R.id.danmaku_show_in_subtitle_block_title);
        subtitleBlockSubtitle = (TextView) rootView.findViewById(R.id.danmaku_show_in_subtitle_block_subtitle);
        subtitleBlockSwitch = (ImageView) rootView.findViewById(R.id.danmaku_show_in_subtitle_block_switch);
        colorizedDanmakuTitle = (TextView) rootView.findViewById(R.id.colorized_danmaku_title);
        colorizedDanmakuSwitch = (ImageView) rootView.findViewById(R.id.colorized_danmaku_switch);
        imageEmojisTitle = (TextView) rootView.findViewById(R.id.image_emojis_title);
        imageEmojisSwitch = (ImageView) rootView.findViewById(R.id.image_emojis_switch);
        redPacketTitle = (TextView)rootView.findViewById(R.id.danmaku_redpacket_block_title);
        redPacketSubtitle = (TextView)rootView.findViewById(R.id.danmaku_redpacket_block_subtitle);
        redPacketSwitch = (ImageView)rootView.findViewById(R.id.danmaku_redpacket_block_switch);
        keywordsFilter = (TextView) rootView.findViewById(R.id.danmaku_keywords_filter);
        resetButton = (TextView) rootView.findViewById(R.id.setting_reset);
        systemSwitch = (ImageView) rootView.findViewById(R.id.system_switch);
        medalPage = (TextView) rootView.findViewById(R.id.danmaku_medal_page);

        // This must come after fontSizeSeekBar is found, because initSliderDots sets that bar's
        // progress.
        initSliderDots(rootView);

        transparencySeekBar.setOnSeekBarChangeListener(this);
        fontSizeSeekBar.setOnSeekBarChangeListener(this);
        speedSeekBar.setOnSeekBarChangeListener(this);
        quantitySeekBar.setOnSeekBarChangeListener(this);

        subtitleBlockSwitch.setOnClickListener(this);
        colorizedDanmakuSwitch.setOnClickListener(this);
        imageEmojisSwitch.setOnClickListener(this);
        redPacketSwitch.setOnClickListener(this);
        keywordsFilter.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        systemSwitch.setOnClickListener(this);
        medalPage.setOnClickListener(this);
        // Listeners are attached before initData runs. The programmatic setProgress calls in
        // applySettings have fromUser false, so onProgressChanged ignores them and applySettings
        // sets the labels itself.
        initData();
    }

    @Override
    public void detachFromContainer() {
        // This removes every child of the container, not only the views inflated by initView.
        if (container != null) {
            container.removeAllViews();
        }
    }

    private void initSliderDots(View rootView) {
        sliderDot1 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot1);
        sliderDot2 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot2);
        sliderDot3 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot3);
        sliderDot4 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot4);
        sliderDot5 = (ImageView) rootView.findViewById(R.id.danmu_slider_dot5);
        fontSizeSeekBar.setProgress(sliderDotCount);
    }

    public void bindPresenter(BarrageSettingContract.BarrageSettingPresenter presenter) {
        this.presenter = presenter;
    }

    public void initData() {
        applySettings(BarrageConfigManager.getInstance().getSettings(mContext));
        // The first six characters get a 13dp span and anything after index 6 gets a 10dp span.
        // Because this title is exactly six characters long, all of it is shown at 13dp.
        AbsoluteSizeSpan spanCap = new AbsoluteSizeSpan(13, true);
        AbsoluteSizeSpan spanSp = new AbsoluteSizeSpan(10, true);
        String string = "屏蔽字幕区域";
        SpannableString spannableString = new SpannableString(string);
        spannableString.setSpan(spanCap, 0, 6, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(spanSp, 6, spannableString.length(),SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        subtitleBlockTitle.setText(spannableString);

    }

    private void applySettings(BarrageSettings settings) {
        // With null settings the controls keep their layout defaults, and the font bar keeps its
        // provisional position. Only the seek bars and the subtitle and colour switches are
        // restored here.
        if (settings != null) {
            int alpha = settings.getTransparency();
            transparencySeekBar.setMax(90);
            // Transparency 10–100 maps onto progress 0–90. For example, 60% is stored as progress
            // 50, and onStopTrackingTouch adds the 10 back.
            transparencySeekBar.setProgress(alpha - 10);
            transparencyPercent.setText(alpha + "%");

            int fontProgress = fontSizeTypeToProgress(settings.getFontSize());
            fontSizeSeekBar.setProgress(fontProgress);
            applyFontSize(settings.getFontSize());
            // The label is read back from the bar's progress, so it shows the bucket text for the
            // mapped position.
            fontSizeText.setText(progressToFontText(fontSizeSeekBar.getProgress()));

            int speed = settings.getSpeed();
            speedSeekBar.setMax(16);
            // Speed 4–20 seconds maps onto progress 0–16. For example, 8 seconds becomes progress
            // 4.
            speedSeekBar.setProgress(speed - 4);
            speedText.setText(speed + "秒");

            int quantity = settings.getQuantity();
            quantitySeekBar.setMax(40);
            // Quantity maps onto progress 0–40 in steps of 5, so 0–200. Integer division rounds
            // down: a stored 62 becomes progress 12, while the label still shows 62 until the bar
            // is moved.
            quantitySeekBar.setProgress((quantity - 0) / 5);
            danmakuQuantityText.setText(quantity + "条");

            subtitleBlockSwitch.setSelected(settings.isSubtitleAreaBlocked());
            colorizedDanmakuSwitch.setSelected(settings.isColorfulEnabled());
        }
    }

    private int fontSizeTypeToProgress(int fontSize) {
        // A size that matches no FontSizeType falls through to 25, the SIZE_NORMAL position.
        int progress = 25;
        if (fontSize == FontSizeType.SIZE_MIN.size) {
            progress = 0;
        } else if (fontSize == FontSizeType.SIZE_NORMAL.size) {
            progress = 25;
        } else if (fontSize == FontSizeType.SIZE_BIG.size) {
            progress = 50;
        } else if (fontSize == FontSizeType.SIZE_BIGGER.size) {
            progress = 75;
        } else if (fontSize == FontSizeType.SIZE_BIGGEST.size) {
            progress = 100;
        }
        return progress;
    }

    /**
     * Snaps a free drag position to the nearest of 0, 25, 50, 75 or 100, with halfway points
     * rounding down. For example, 12 gives 0, 13 gives 25 and 40 gives 50.
     */
    private int progressToFontBucket(int p) {
        if (p <= 12) {
            return 0;
        } else if (p <= 37) {
            return 25;
        } else if (p <= 62) {
            return 50;
        } else if (p <= 87) {
            return 75;
        } else {
            return 100;
        }
    }

    /**
     * Expected to receive a snapped value. Anything else is bucketed upward, so 30 gives SIZE_BIG
     * (22) and 0 or less gives SIZE_MIN.
     */
    private int progressToFontSizeType(int p) {
        if (p <= 0) {
            return FontSizeType.SIZE_MIN.size;
        } else if (p <= 25) {
            return FontSizeType.SIZE_NORMAL.size;
        } else if (p <= 50) {
            return FontSizeType.SIZE_BIG.size;
        } else if (p <= 75) {
            return FontSizeType.SIZE_BIGGER.size;
        } else {
            return FontSizeType.SIZE_BIGGEST.size;
        }
    }

    private String progressToFontText(int p) {
        if (p == 0) {
            return FontSizeType.SIZE_MIN.fonttext;
        } else if (p == 25) {
            return FontSizeType.SIZE_NORMAL.fonttext;
        } else if (p == 50) {
            return FontSizeType.SIZE_BIG.fonttext;
        } else if (p == 75) {
            return FontSizeType.SIZE_BIGGER.fonttext;
        } else if (p == 100) {
            return FontSizeType.SIZE_BIGGEST.fonttext;
        } else {
            // Positions between buckets keep whatever label is already shown. During a drag
            // through 40, the text stays on the last bucket passed until the finger stops.
            return fontSizeText.getText().toString();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView. Clicks on views with
        // no matching branch do nothing.
        if (v == subtitleBlockSwitch) {
            toggleSubtitleBlock();
        } else if (v == colorizedDanmakuSwitch) {
            toggleColorizedDanmaku();
        } else if (v == redPacketSwitch) {

        } else if (v == keywordsFilter) {

        } else if (v == resetButton) {
            resetSettings();
        } else if (v == systemSwitch) {

        } else if (v == medalPage) {
			String jsonStr = getRouterInfo();
            // The router receives the fixed JSON string from getRouterInfo and is started from the
            // clicked view's context.
            ActivityRouter.getInstance().start(v.getContext(),jsonStr);
        }
    }

    private String getRouterInfo() {
		String url = "{\n\"biz_id\": \"106\",\n\"biz_plugin\": \"danmaku\",\n\"biz_params\": {\n\"biz_sub_id\": \"104\",\n"
				+ "\"biz_params\": \"\",\n\"biz_dynamic_params\": \"\",\n\"biz_extend_params\":\"\", \n" +
				"\"biz_statistics\":\"\"\n}\n}";
        String jsonStr = url;
        return jsonStr;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled, and only the label text changes. The settings are written
        // when tracking stops.
        if (fromUser) {
            if (seekBar == transparencySeekBar) {
                transparencyPercent.setText((progress + 10) + "%");

            } else if (seekBar == fontSizeSeekBar) {
                fontSizeText.setText(progressToFontText(progress));

            } else if (seekBar == speedSeekBar) {
                speedText.setText((progress + 4) + "秒");

            } else if (seekBar == quantitySeekBar) {
                // For example, progress 12 shows 60, the reverse of the divide-by-5 in
                // applySettings.
                danmakuQuantityText.setText((progress + 0) * 5 + "条");

            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A seek bar that matches none of the four branches still notifies the presenter with
        // 1023.
        int type = 1023;
        if (seekBar == transparencySeekBar) {
            type = 1;
            int newAlpha = seekBar.getProgress() + 10;
            BarrageConfigManager.getInstance().getSettings(mContext).setTransparency(newAlpha);
        } else if (seekBar == fontSizeSeekBar) {
            type = 2;
            int progress = seekBar.getProgress();
            int fontSizePx = progressToFontBucket(progress);
            // The bar is moved onto the snapped bucket before the label and stored size are
            // derived. For example, a drag released at 40 jumps to 50, shows SIZE_BIG's text and
            // stores size 22.
            seekBar.setProgress(fontSizePx);
            fontSizeText.setText(progressToFontText(seekBar.getProgress()));
            BarrageConfigManager.getInstance().getSettings(mContext).setFontSize(progressToFontSizeType(seekBar.getProgress()));
        } else if (seekBar == speedSeekBar) {
            type = 4;
            int newSpeed = seekBar.getProgress() + 4;
            // Speed and quantity are always written together. The other bar's current progress is
            // read so that both values match what the panel shows.
            int newQuantity = (quantitySeekBar.getProgress() + 0) * 5;
            BarrageConfigManager.getInstance().getSettings(mContext).setSpeed(newSpeed);
            BarrageConfigManager.getInstance().getSettings(mContext).setQuantity(newQuantity);
        } else if (seekBar == quantitySeekBar) {
            type = 8;
            int newQuantity = (seekBar.getProgress() + 0) * 5;
            int newSpeed = speedSeekBar.getProgress() + 4;
            BarrageConfigManager.getInstance().getSettings(mContext).setSpeed(newSpeed);
            BarrageConfigManager.getInstance().getSettings(mContext).setQuantity(newQuantity);
        }
        if (presenter != null) {
            presenter.onSettingChanged(type);
        }
    }

    private void toggleSubtitleBlock() {
        // The switch's selected state is the source of truth. Flipping it first and then storing
        // it keeps the view and the settings equal.
        boolean newState = !subtitleBlockSwitch.isSelected();
        subtitleBlockSwitch.setSelected(newState);
        BarrageConfigManager.getInstance().getSettings(mContext).setSubtitleAreaBlocked(newState);
        if (presenter != null) {
            presenter.onSettingChanged(16);
        }
    }

    private void toggleColorizedDanmaku() {
        boolean newState = !colorizedDanmakuSwitch.isSelected();
        colorizedDanmakuSwitch.setSelected(newState);
        BarrageConfigManager.getInstance().getSettings(mContext).setColorfulEnabled(newState);

        if (presenter != null) {
            presenter.onSettingChanged(32);
        }
    }

    private void resetSettings() {
        // A fresh default BarrageSettings is saved and then read back through getSettings, so the
        // controls show whatever the manager returns after saving.
        BarrageConfigManager.getInstance().saveSettings(mContext, new BarrageSettings());
        applySettings(BarrageConfigManager.getInstance().getSettings(mContext));
        ToastUtils.defaultToast(mContext, "重置成功");
        if (presenter != null) {
            presenter.onSettingChanged(1023);
        }
    }

    private void applyFontSize(int fontSize) {

    }

    /**
     * Each constant pairs a font size stored in the settings with its display label. The seek bar
     * positions 0, 25, 50, 75 and 100 follow the declaration order, so the three mapping methods
     * above must change together with this list.
     */
    public enum FontSizeType {
        SIZE_MIN(16, "小"),
        SIZE_NORMAL(19, "标准"),
        SIZE_BIG(22, "大"),
        SIZE_BIGGER(25, "超大"),
        SIZE_BIGGEST(28, "特大");

        public String fonttext;
        public int size;

        private FontSizeType(int size, String text) {
            this.size = size;
            this.fonttext = text;
        }
    }
}
