/*
 * Drives the reader's mode panel, which switches between page-flip and scroll reading and sets
 * screen brightness from a seekbar or from animated dark and bright buttons. Brightness is written
 * through BrightnessManager only while write-settings permission is held. Otherwise
 * checkPermission opens the system settings screen and raises a flag that onResume later clears.
 * Showing the bar loads the current read mode, the scroll-only limit and the system brightness
 * into the views. The owner calls onResume, onPause and onDestroy with the host's lifecycle, and
 * onDestroy unregisters from CReaderContext.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.comic.creader.ReaderUtils;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseutils.BrightnessManager;

/**
 * 模式设置
 */
class ComicReaderToolModeBar extends AbsComicReaderToolBar implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CReaderContext.OnCReaderContextCallback {
    private BrightnessManager mBrightnessModifier;
    /**
     * True from the moment the settings screen is launched until the next onResume. While it is
     * set, every brightness write is skipped.
     */
    private boolean mIsRequestPermission = false;
    /**
     * Makes the non-request path of onResume save the system brightness only once per instance, so
     * a later resume does not overwrite the saved value with the reader's own.
     */
    private boolean mSystemSaved = false;

    private ViewGroup rl_mode;
    private TextView iv_page;
    private TextView iv_scroll;
    private ImageView reader_bottom_bar_dark_img;
    private ImageView reader_bottom_bar_bright_img;
    private SeekBar read_bottom_bar_bright_seekbar;
    private ValueAnimator mBrightAnimator;
    private View page_control_lay;
    private View page_only_tip;
    private View iv_page_zone;
    private View iv_scroll_zone;

    /**
     * The view must contain every id looked up below. Registering with the reader context is what
     * delivers onReadModeChanged.
     */
    ComicReaderToolModeBar(String comicId, Context context, ViewGroup view, CReaderContext readerContext) {
        super(comicId, context, readerContext);
        rl_mode = view.findViewById(R.id.read_bottom_bar_rl_mode);
        iv_page = view.findViewById(R.id.read_bottom_bar_page);
        iv_scroll = view.findViewById(R.id.read_bottom_bar_scroll);

        iv_page_zone = view.findViewById(R.id.read_bottom_bar_page_zone);
        iv_scroll_zone = view.findViewById(R.id.read_bottom_bar_scroll_zone);
        page_control_lay = view.findViewById(R.id.page_control_lay);
        page_only_tip = view.findViewById(R.id.page_only_tip);

        reader_bottom_bar_dark_img = view.findViewById(R.id.reader_bottom_bar_dark_img);
        reader_bottom_bar_bright_img = view.findViewById(R.id.reader_bottom_bar_bright_img);
        read_bottom_bar_bright_seekbar = view.findViewById(R.id.read_bottom_bar_bright_seekbar);
        read_bottom_bar_bright_seekbar.setOnSeekBarChangeListener(this);

        iv_page_zone.setOnClickListener(this);
        iv_scroll_zone.setOnClickListener(this);
        reader_bottom_bar_dark_img.setOnClickListener(this);
        reader_bottom_bar_bright_img.setOnClickListener(this);
        rl_mode.setOnClickListener(this);

        initAnimation();
        mBrightnessModifier = new BrightnessManager("comic");
        mCReaderContext.addOnCReaderContextCallback(this);
    }

    /**
     * Each frame writes the brightness and moves the seekbar. setProgress from code reports
     * fromUser as false, so onProgressChanged does not write the same value a second time.
     */
    private void initAnimation() {
        mBrightAnimator = new ValueAnimator();
        mBrightAnimator.setDuration(300);
        mBrightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setBrightState((int) animation.getAnimatedValue());
                if (read_bottom_bar_bright_seekbar != null) {
                    read_bottom_bar_bright_seekbar.setProgress((int) animation.getAnimatedValue());
                }
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user drags write brightness. Progress set by the animator or by updateBrightState
        // is filtered out here.
        if (b)setBrightState(i);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onClick(View v) {
        // mContext is null after onDestroy, so late clicks are ignored.
        if (mContext == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.reader_bottom_bar_dark_img) {
            changeScreenBrightOrDark(true);
        } else if (id == R.id.reader_bottom_bar_bright_img) {
            changeScreenBrightOrDark(false);
        } else if (id == R.id.read_bottom_bar_page_zone) {
            setReadModePage();
        } else if (id == R.id.read_bottom_bar_scroll_zone) {
            setReadModeScroll();
        }
    }

    private void setBrightState(int bright) {
        // checkPermission returns true both while a request is pending and when it has just
        // launched one. In both cases nothing is written.
        if (checkPermission())return;
        mBrightnessModifier.setBrightness(mContext, bright);
    }

    /**
     * 翻页点击
     */
    private void setReadModePage() {
        sendClickPingback("500108", "page");
        mCReaderContext.setReadMode(true);
        hideBar();
    }

    /**
     * 下拉点击
     */
    private void setReadModeScroll() {
        sendClickPingback("500108", "scroll");
        mCReaderContext.setReadMode(false);
        hideBar();
    }

    /**
     * 有变亮变暗的动画
     */
    private void changeScreenBrightOrDark(boolean isDark) {
        // Taps during a running animation are dropped. Otherwise the animation runs from
        // ReaderUtils.getBright() to 0 for dark or to 245 for bright, over 300 ms.
        if (!mBrightAnimator.isRunning()) {
            sendClickPingback("500108", isDark ? "dusky" : "light");
            mBrightAnimator.setIntValues(ReaderUtils.getBright(), isDark ? 0 : 245);
            mBrightAnimator.start();
        }
    }


    /**
     * Only moves the seekbar. Because the change is not from the user, no brightness is written.
     */
    private void updateBrightState(int systemBrightness) {
        if (null == read_bottom_bar_bright_seekbar) {
            return;
        }
        read_bottom_bar_bright_seekbar.setProgress(systemBrightness);
    }


    private void sendClickPingback(String block, String rseat) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG, block, rseat, mComicId);
    }

    /**
     * On show, the views are refreshed from the reader context and the system setting, since
     * either may have changed while the bar was hidden.
     */
    @Override
    void onChangeVisibility(boolean isShow) {
        if (isShow) {
            // update read mode here
            onReadModeChanged(mCReaderContext.getIsReadModePage());
            setOnlySupportUpDownMode(mCReaderContext.getOnlySupportScrollMode());

            int systemBrightness = android.provider.Settings.System.getInt(mContext.getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
            //作为预防，当系统亮度返回-1时，认为亮度为0
            if (systemBrightness < 0){
                systemBrightness = 0;
            }
            updateBrightState(systemBrightness);
        }
        rl_mode.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * On return from the permission screen, the brightness is saved and applied only if the
     * permission was granted. The flag is cleared either way so a later drag can ask again. On
     * other resumes, the first one saves the system value, then the reader mode is applied and the
     * seekbar is synced to the manager's value.
     */
    void onResume() {
        if (mIsRequestPermission) {
            if (BrightnessManager.canWriteSettings(mContext)) {
                mBrightnessModifier.saveBrightness(mContext);
                mBrightnessModifier.applyBrightnessMode(mContext);
            }
            mIsRequestPermission = false;
        }else{
            if (BrightnessManager.canWriteSettings(mContext)) {
                if (!mSystemSaved) {
                    mBrightnessModifier.saveBrightness(mContext);
                    mSystemSaved = true;
                }
                mBrightnessModifier.applyBrightnessMode(mContext);
                updateBrightState(mBrightnessModifier.getBrightness());
            }
        }
    }

    /**
     * Puts back the brightness saved in onResume while the reader is in the background, but only
     * when the permission allows writing.
     */
    void onPause() {
        if (BrightnessManager.canWriteSettings(mContext)) {
            // (the reader's own value was stored when it was set)
            mBrightnessModifier.restoreBrightness(mContext);
        }
    }

    /**
     * Below Android M it returns false without checking. On M and above without permission, the
     * flag is set before launching so repeated drags do not open the screen again. If no activity
     * handles the intent, it still returns true, and the flag stays until onResume. mContext must
     * be an Activity for the cast to succeed.
     */
    private boolean checkPermission() {
        if (mIsRequestPermission) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !BrightnessManager.canWriteSettings(mContext)) {
            mIsRequestPermission = true;
            try {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                ((Activity) mContext).startActivityForResult(intent, 1870);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * mContext is nulled last, and the null check in onClick depends on that.
     */
    void onDestroy() {
        mCReaderContext.removeOnCReaderContextCallback(this);
        if (mBrightAnimator != null) mBrightAnimator.cancel();
        iv_page_zone.setOnClickListener(null);
        iv_scroll_zone.setOnClickListener(null);
        reader_bottom_bar_dark_img.setOnClickListener(null);
        reader_bottom_bar_bright_img.setOnClickListener(null);
        read_bottom_bar_bright_seekbar.setOnClickListener(null);
        read_bottom_bar_bright_seekbar.setOnSeekBarChangeListener(null);
        mContext = null;
    }

    /**
     * 设置是唯一只允许上下滑动模式
     * @param onlySupportUpDownMode 是否唯一上下滑动模式
     */
    private void setOnlySupportUpDownMode(boolean onlySupportUpDownMode) {
        // Exactly one of the two views is shown: the mode controls, or the scroll-only tip.
        if (page_control_lay != null)
            page_control_lay.setVisibility(onlySupportUpDownMode ? View.GONE : View.VISIBLE);
        if (page_only_tip != null)
            page_only_tip.setVisibility(onlySupportUpDownMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReadModeChanged(boolean isPage) {
        // The label and its touch zone are both marked selected for the active mode, and the other
        // pair is cleared.
        if (iv_page_zone == null) {
            return;
        }
        iv_page.setSelected(isPage);
        iv_scroll.setSelected(!isPage);
        iv_page_zone.setSelected(isPage);
        iv_scroll_zone.setSelected(!isPage);
    }
}
