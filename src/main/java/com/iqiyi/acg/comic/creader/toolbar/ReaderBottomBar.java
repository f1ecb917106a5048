/*
 * Runs the reader's bottom settings panel, which holds brightness, read-mode and picture-quality
 * controls. The constructor makes this object the click or seek listener of the buttons and seek
 * bar, and registers it with ReadModeManager. After the first layout with a height, it also adds a
 * slide transition to the mode bar. Showing the panel through applyVisible reloads brightness,
 * mode and quality before it toggles the bar and the system bars. Brightness is written through
 * BrightnessManager only after system-settings write access is granted; until then the permission
 * screen is opened once. onStart and onStop call the helper's save and restore steps. release
 * undoes the listener registrations.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.ReadModeManager;
import com.iqiyi.acg.comic.creader.ReaderSettings;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.BrightnessManager;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;

class ReaderBottomBar extends ToggleablePanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ReadModeManager.ReadModeListener
{
    private Context context;
    private ViewGroup modeBar;
    private ViewGroup bottomBar;
    private ImageView darkImage;
    private ImageView brightImage;
    private SeekBar brightSeekBar;

    private View pageZone;//page 模式
    private TextView pageText;//page 模式
    private ImageView pageForbidImage;//分页禁用

    private View rightZone;
    private TextView rightText;
    private ImageView rightForbidImage;//分页禁用

    private View scrollZone;
    private TextView scrollText;
    private ImageView scrollForbidImage;

    private TextView autoQualityText;
    private TextView sdQualityText;
    private TextView hdQualityText;

    private BrightnessManager settingsHelper;
    private ValueAnimator brightAnimator;
    /**
     * Set when the permission screen has been opened. While it is set, requestWriteSettings keeps
     * returning true, so no brightness is written until onStop clears it.
     */
    private boolean writeSettingsRequested = false;
    /**
     * Makes onStop load the system settings only the first time its permission branch runs, even
     * across repeated onStart/onStop pairs.
     */
    private boolean initialized =false;

    /**
     * Padding read in the constructor before any inset is applied; applyNavigationBarInset always
     * starts from it.
     */
    private  int bottomPadding=0;

    ReaderBottomBar(String tag, ViewGroup bottomPanel) {
        super(tag);
        if (bottomPanel != null) {
            context = bottomPanel.getContext();
        }

        modeBar = (ViewGroup) bottomPanel.findViewById(R.id.mode_bar_container);
        // Returning true consumes every touch on the mode bar, so taps don't pass through to the
        // views behind it.
        modeBar.setOnTouchListener((v, event) -> true);
        bottomBar =  (ViewGroup) bottomPanel.findViewById(R.id.read_bottom_bar_rl_mode);
        bottomPadding = bottomBar.getPaddingBottom();
        bindBrightControls(bottomPanel);
        bindPageControls(bottomPanel);
        bindQualityControls(bottomPanel);
        initBrightnessAnimator();
        settingsHelper = new BrightnessManager("comic");
        ReadModeManager.addListener(this);
        // The listener waits for a nonzero measured height because enableLayoutTransition uses
        // that height as the slide distance. It removes itself after the first success, so the
        // transition is installed only once.
        modeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (modeBar.getMeasuredHeight() > 0) {
                    enableLayoutTransition(modeBar);
                    modeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    //亮度调节
    private void bindBrightControls(ViewGroup panel) {
        darkImage = (ImageView) panel.findViewById(R.id.reader_bottom_bar_dark_img);
        darkImage.setOnClickListener(this);

        brightImage = (ImageView) panel.findViewById(R.id.reader_bottom_bar_bright_img);
        brightImage.setOnClickListener(this);
        brightSeekBar = (SeekBar) panel.findViewById(R.id.read_bottom_bar_bright_seekbar);
        brightSeekBar.setOnSeekBarChangeListener(this);
    }

    private void bindPageControls(ViewGroup panel) {
        pageZone = panel.findViewById(R.id.read_bottom_bar_page_zone);
        pageZone.setOnClickListener(this);
        pageText = (TextView) panel.findViewById(R.id.read_bottom_bar_page);
        pageForbidImage = (ImageView) panel.findViewById(R.id.iv_forbiden_bottom);
        rightZone = panel.findViewById(R.id.read_bottom_bar_right_zone);
        rightZone.setOnClickListener(this);
        rightText = (TextView) panel.findViewById(R.id.read_bottom_bar_right);
        rightForbidImage = (ImageView) panel.findViewById(R.id.iv_forbiden_right);
        scrollZone = panel.findViewById(R.id.read_bottom_bar_scroll_zone);
        scrollZone.setOnClickListener(this);
        scrollText = (TextView) panel.findViewById(R.id.read_bottom_bar_scroll);
        scrollForbidImage = (ImageView) panel.findViewById(R.id.iv_forbiden_scroll);
    }

    private void bindQualityControls(ViewGroup panel) {
        autoQualityText = (TextView) panel.findViewById(R.id.tv_picture_quality_auto);
        autoQualityText.setOnClickListener(this);

        sdQualityText = (TextView) panel.findViewById(R.id.tv_picture_quality_sd);
        sdQualityText.setOnClickListener(this);

        hdQualityText = (TextView) panel.findViewById(R.id.tv_picture_quality_hd);
        hdQualityText.setOnClickListener(this);
    }

    /**
     * In paged mode the page and right zones are disabled and show their forbid icons. Passing the
     * current mode as both arguments then reuses onReadModeChanged to clear and set the selection.
     */
    private void refreshModeState() {
        if (ReadModeManager.isPagedMode()) {
            pageZone.setSelected(false);
            pageZone.setEnabled(false);
            pageZone.setClickable(false);
            pageForbidImage.setVisibility(View.VISIBLE);
            rightZone.setSelected(false);
            rightZone.setEnabled(false);
            rightZone.setClickable(false);
            rightForbidImage.setVisibility(View.VISIBLE);
        } else {
            pageZone.setEnabled(true);
            pageZone.setClickable(true);
            pageForbidImage.setVisibility(View.GONE);
            rightZone.setEnabled(true);
            rightZone.setClickable(true);
            rightForbidImage.setVisibility(View.GONE);
        }
        onReadModeChanged(ReadModeManager.getReadMode(), ReadModeManager.getReadMode());
    }

    /**
     * 0 selects auto, 1 selects SD and 2 selects HD; any other value leaves nothing selected.
     */
    private void refreshQualityState() {
        clearQualitySelection();

        int quality = ReaderSettings.getPictureQuality();
        if (quality == 0) {
            autoQualityText.setSelected(true);
        } else if (quality == 1) {
            sdQualityText.setSelected(true);
        } else if (quality == 2) {
            hdQualityText.setSelected(true);
        }
    }
    //亮度调节相关
    private boolean requestWriteSettings() {
        if (writeSettingsRequested) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BrightnessManager.canWriteSettings(context)) {
            writeSettingsRequested = true;
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, 1870);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            return true;
        }

        return false;
    }

    private void clearQualitySelection() {
        autoQualityText.setSelected(false);
        sdQualityText.setSelected(false);
        hdQualityText.setSelected(false);
    }

    private void clearModeSelection() {
        pageZone.setSelected(false);
        pageText.setSelected(false);
        rightZone.setSelected(false);
        rightText.setSelected(false);
        scrollZone.setSelected(false);
        scrollText.setSelected(false);
    }

    /**
     * Each frame writes the brightness and moves the seek bar to match. That setProgress call is
     * not from the user, so onProgressChanged does not write the value a second time.
     */
    private void initBrightnessAnimator() {
        brightAnimator = new ValueAnimator();
        brightAnimator.setDuration(300);
        brightAnimator.addUpdateListener(animation -> {

            applyBrightness((int) animation.getAnimatedValue());
            if (brightSeekBar != null) {
                brightSeekBar.setProgress((int) animation.getAnimatedValue());
            }
        });
    }

    /**
     * Cancels the brightness animation, detaches the brightness listeners and unregisters from
     * ReadModeManager; context is null afterwards.
     */
    void release() {
        if (brightAnimator != null) {
            brightAnimator.cancel();
        }
        darkImage.setOnClickListener(null);
        brightImage.setOnClickListener(null);
        brightSeekBar.setOnSeekBarChangeListener(null);
        context=null;
        ReadModeManager.removeListener(this);
    }

    /**
     * Runs the helper's save and mode steps only when system settings can be written.
     */
    void onStart() {
        if (BrightnessManager.canWriteSettings(context)) {
            settingsHelper.saveBrightness(context);
            settingsHelper.applyBrightnessMode(context);
        }
    }
    //亮度初始化
    void onStop() {
        // If the permission screen was opened, settings are reloaded and restored once access is
        // granted. The flag is cleared either way, so the next brightness change can ask again.
        if (writeSettingsRequested) {
            if (BrightnessManager.canWriteSettings(context)) {

                settingsHelper.loadSystemSettings(context);
                settingsHelper.restoreBrightness(context);
            }
            writeSettingsRequested = false;
        }
       else if (BrightnessManager.canWriteSettings(context)) {
            //防止多次 onStart,onStop
            if(!initialized) {
                settingsHelper.loadSystemSettings(context);
                initialized = true;
            }
            settingsHelper.restoreBrightness(context);

            setBrightnessProgress(settingsHelper.getBrightness());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.reader_bottom_bar_dark_img) {
            animateBrightness(true);
        } else if (id == R.id.reader_bottom_bar_bright_img) {
            animateBrightness(false);
        } else if (id == R.id.read_bottom_bar_page_zone) {
            ReadModeManager.setDefaultReadMode();
            sendPingback("500108", "page");
            hide();
        } else if (id == R.id.read_bottom_bar_right_zone) {
            ReadModeManager.setPageReadMode();
            sendPingback("500108", "right");

            hide();
        } else if (id == R.id.read_bottom_bar_scroll_zone) {
            ReadModeManager.setScrollReadMode();
            sendPingback("500108", "scroll");

            hide();
        } //图片质量设置
        else if (id == R.id.tv_picture_quality_auto) {
            // The selection is refreshed and the toast shown only when setPictureQuality returns
            // true.
            if (ReaderSettings.setPictureQuality(0)) {
                refreshQualityState();
                ToastHelper.showToastRes(context, R.string.read_picture_quality_change_success);
            }
        } else if (id == R.id.tv_picture_quality_sd) {
            if (ReaderSettings.setPictureQuality(1)) {
                refreshQualityState();
                ToastHelper.showToastRes(context, R.string.read_picture_quality_change_success);
            }
        } else if (id == R.id.tv_picture_quality_hd) {
            if (ReaderSettings.setPictureQuality(2)) {
                refreshQualityState();
                ToastHelper.showToastRes(context, R.string.read_picture_quality_change_success);
            }
        }
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags write brightness; progress set from code, by the animator or
        // setBrightnessProgress, is ignored here.
        if (fromUser) {
            applyBrightness(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onReadModeChanged(int mode, int oldMode) {
        clearModeSelection();

        if (mode == 2) {
            scrollZone.setSelected(true);
            scrollText.setSelected(true);
        } else if (mode == 1) {
            rightZone.setSelected(true);
            rightText.setSelected(true);
        } else if (mode == 0) {
            pageZone.setSelected(true);
            pageText.setSelected(true);
        }
    }

    private void enableLayoutTransition(ViewGroup viewGroup) {
        LayoutTransition transition = new LayoutTransition();
        transition.setDuration(200);
        viewGroup.setLayoutTransition(transition);

        // The mode bar's measured height is the slide distance. For example, with a height of 120
        // px, appearing children move from translationY 120 to 0 and disappearing ones from 0 to
        // 120. A null target is allowed because LayoutTransition sets each child as the target.
        float fKey = viewGroup.getMeasuredHeight();
        transition.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null,
                "translationY", fKey, 0f));
        transition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transition.setStartDelay(LayoutTransition.APPEARING, 0);

        transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null,
                "translationY", 0f, fKey));
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    private void animateBrightness(boolean darker) {
        // Taps are ignored while the animation runs, so repeated taps don't restart it. It
        // animates from the stored ReaderSettings brightness to 0 for darker or to 245 otherwise.
        if (!brightAnimator.isRunning()) {
            sendPingback("500108", darker ? "dusky" : "light");
            brightAnimator.setIntValues(ReaderSettings.getBrightness(), darker ? 0 : 245);
            brightAnimator.start();
        }
    }
    private void setBrightnessProgress(int progress){
        if(brightSeekBar==null)
            return;
        brightSeekBar.setProgress(progress);
    }
    private void applyBrightness(int progress) {
        // Brightness is written only when requestWriteSettings returned false, meaning access is
        // already granted or not needed.
        if (requestWriteSettings()) {
            return;
        }

        settingsHelper.setBrightness(context, progress);
    }

    private void sendPingback(String blockId, String seatId) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(RPageRegistry.clickType,
                RPageRegistry.readerMg, blockId, seatId, tag);
    }

    @Override
    void applyVisible(boolean isVisible) {
        // Every show reloads the seek bar (a negative stored brightness is clamped to 0), mode and
        // quality, even when the bar is already visible.
        if (isVisible) {
            setBrightnessProgress(Math.max(settingsHelper.readBrightness(context), 0));

            refreshModeState();
            refreshQualityState();
        }

        // These early returns skip the visibility and system-bar calls when the bar is already in
        // the requested state.
        if (isVisible &&  bottomBar.getVisibility() == View.VISIBLE) {
            return;
        }

        if(!isVisible && bottomBar.getVisibility() == View.GONE)
            return;

        bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        if (isVisible) {
            ScreenUtils.showSystemBarsView(bottomBar);
        }
        else {
            ScreenUtils.hideSystemBarsView(bottomBar);
        }
    }

    void applyNavigationBarInset(WindowInsetsCompat windowInsetsCompat) {
        if (bottomBar == null) {
            return;
        }

        if (windowInsetsCompat.isVisible(WindowInsetsCompat.Type.navigationBars())) {
            // The inset is always added to the original padding. For example, padding 16 plus
            // inset 48 gives 64; the next dispatch starts again from 16, so insets never stack.
            bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(), bottomBar.getPaddingRight(),
                    bottomPadding + windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
        } else {
            // With no visible navigation bar, the original bottom padding is put back.
            bottomBar.setPadding(bottomBar.getPaddingLeft(), bottomBar.getPaddingTop(), bottomBar.getPaddingRight(),
                    bottomPadding);
        }
    }
}
