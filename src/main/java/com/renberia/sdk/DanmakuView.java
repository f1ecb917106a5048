/*
 * Wraps a danmaku render view inside a parent ViewGroup, together with a shared DanmakuContext,
 * behind the IDanmakuContract$IView operations. The constructor finds or creates the render view,
 * then applies a default display setting. onShowSettingChanged turns that setting into
 * DanmakuContext calls and a view height. Playback begins through start, or through resume, which
 * on its first call starts and seeks instead of resuming; isPlayed and isDanmakuPrepared record
 * which path applies. After release both the view and the context are null, so later calls skip
 * the view.
 */
package com.renberia.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.example.sdklibrary.R;
import com.velreren.danmaku.controller.DrawHandler;
import com.velreren.danmaku.controller.IDanmakuView;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;
import com.velreren.danmaku.danmaku.parser.BaseDanmakuParser;
import org.velreren.basecore.utils.ScreenTool;
import com.velreren.danmaku.ui.widget.DanmakuGLSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuSurfaceView;
import com.velreren.danmaku.ui.widget.DanmakuTextureView;
import com.velreren.danmaku.utils.DebugUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 弹幕View相关的实现
 */
public class DanmakuView implements IDanmakuContract$IView {

    private ViewGroup mParentView;
    private IDanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    /**
     * True once drawing has been started, so resume knows whether to resume or to start and seek.
     */
    private boolean isPlayed;
    /**
     * Set by initDanmakuView and cleared by release; resume does nothing while it is false.
     */
    private boolean isDanmakuPrepared;
    /**
     * Scroll speed factor derived from the speed setting, e.g. speed 5 gives 1.25.
     */
    private float mSpeed;
    private int mSpeedType;

    /**
     * The render view must exist before the default setting is applied, because
     * onShowSettingChanged returns early while mDanmakuView is null.
     */
    public DanmakuView(int viewType, ViewGroup parentView, DanmakuContext danmakuContext) {
        mParentView = parentView;
        mDanmakuContext = danmakuContext;
        initDanmakuView(viewType);
        onShowSettingChanged(getDefaultShowSetting());
    }

    private void initDanmakuView(int viewType){
        // Reuses a child already carrying R.id.danmaku_view, so building another wrapper on the
        // same parent does not add a second render view.
        mDanmakuView = mParentView.findViewById(R.id.danmaku_view);
        if(mDanmakuView == null){
            // viewType picks the renderer: 1 a surface view, 2 a texture view, 4 a GL surface
            // view, any other value the plain view; each is built with the application context.
            if (viewType == 1) {
                mDanmakuView = new DanmakuSurfaceView(mParentView.getContext().getApplicationContext());
            } else if (viewType == 2) {
                mDanmakuView = new DanmakuTextureView(mParentView.getContext().getApplicationContext());
            } else if (viewType == 4) {
                mDanmakuView = new DanmakuGLSurfaceView(mParentView.getContext().getApplicationContext());
            } else {
                mDanmakuView = new com.velreren.danmaku.ui.widget.DanmakuView(mParentView.getContext().getApplicationContext());
            }
            // Full-size RelativeLayout params, so the parent is expected to accept them; the
            // subtitle-area setting later changes only their height.
            RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The id is set before adding, so the lookup above finds this view next time.
            mDanmakuView.setViewId(R.id.danmaku_view);
            mParentView.addView((View) mDanmakuView, layoutParams);
            mDanmakuView.enableDanmakuDrawingCache(true);
        }
        mParentView.setVisibility(View.VISIBLE);
        isPlayed = false;
        // Marked prepared even when an existing view was reused.
        isDanmakuPrepared = true;
    }

    private DanmakuShowSetting getDefaultShowSetting() {
        // With these defaults, transparency 86 becomes 0.86, speed 5 becomes factor 1.25, font 16
        // sits at the lower clamp, and quantity 20 with speed 5 gives a line limit of 20 / 5 + 1 =
        // 5.
        DanmakuShowSetting setting = new DanmakuShowSetting(4095);
        setting.setTransparency(86);
        setting.setSpeed(5);
        setting.setFont(16);
        setting.setQuantity(20);
        setting.setBlockRedPacket(false);
        setting.setBlockColours(false);
        setting.setBlockImageEmoji(false);
        setting.setBlockDanmakuInSubtitleArea(true);
        return setting;
    }

    /**
     * Sets isPlayed so a later resume calls resume on the view instead of starting and seeking
     * again.
     */
    public void start(Long position) {
        if (mDanmakuView != null) {
            mDanmakuView.start(position);
        }
        isPlayed = true;
    }

    @Override
    public void seekTo(Long mseconds) {
        if (mDanmakuView != null) {
            mDanmakuView.seekTo(mseconds);
        }
    }

    @Override
    public void resume(Long position) {
        if (mDanmakuView != null) {
            if (!isDanmakuPrepared) {
                return;
            }
            // The first resume without a prior start begins drawing at the given position; later
            // ones only resume.
            if (isPlayed) {
                mDanmakuView.resume();
            } else {
                beginToPlayDanmakus(position);
            }
        }
    }

    @Override
    public void pause() {
        if (mDanmakuView != null) {
            mDanmakuView.pause();
        }
    }

    @Override
    public void show(Long position) {
        if(mDanmakuView != null){
            // A null position only shows the view; a non-null one also resumes the draw task from
            // that position.
            if (position == null) {
                mDanmakuView.show();
            } else {
                mDanmakuView.showAndResumeDrawTask(position);
            }
        }
    }

    public void hide() {
        if(mDanmakuView != null){
            mDanmakuView.hide();
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        if(mDanmakuView != null){
            mDanmakuView.addDanmaku(danmaku);
        }
    }

    public void onShowSettingChanged(DanmakuShowSetting setting) {
        if(mDanmakuView == null){
            return;
        }
        if (setting == null) {
            return;
        }
        // Each block runs only when the setting carries that type, so a partial setting leaves the
        // other context values as they were.
        if (setting.containType(1)) {
            // Transparency is a percentage, e.g. 86 becomes 0.86.
            float percent = (float) setting.getTransparency() / 100f;
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_TRANSPARENCY, percent = ", percent);
            mDanmakuContext.setDanmakuTransparency(percent);
        }
        if (setting.containType(2)) {
            // The font is clamped to 16..28 before use, and the track height is looked up for the
            // clamped size, while the log shows the raw value.
            int fontSize = fixFontSizeRange(setting.getFont());
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_FONT, font = ", String.valueOf(setting.getFont()));
            mDanmakuContext.setTextSize(fontSize, LocalTrackHeight.findHeight(fontSize));
        }
        if (setting.containType(4)) {
            // Speed is divided by 4, e.g. 5 gives 1.25; the result is kept in mSpeed.
            mSpeed = (float) setting.getSpeed() * 1.0f / 4.0f;
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_SPEED, speed = ", String.valueOf(setting.getSpeed()));
            mDanmakuContext.setScrollSpeedFactor(mSpeed, mSpeedType);
        }
        if (setting.containType(32)) {
            boolean blockColours = setting.isBlockColours();
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_COLOURS, blockColours = ", blockColours);
            // Blocking colours passes only -1 as the allowed colour value; unblocking calls the
            // method with no values.
            if (blockColours) {
                mDanmakuContext.setColorValueWhiteList(-1);
            } else {
                mDanmakuContext.setColorValueWhiteList();
            }
        }
        if (setting.containType(64)) {
            boolean blockImageEmoji = setting.isBlockImageEmoji();
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_IMAGE_EMOJI, blockImageEmoji = ", blockImageEmoji);
            mDanmakuContext.blockImageEmojiDanmaku(blockImageEmoji);
            //不屏蔽图片时,限制图片表情的数量
            if (!blockImageEmoji) {
                mDanmakuContext.limitImageEmojiQuantity();
            }
        }
        if (setting.containType(128)) {
            List<String> blockKeywords = setting.getKeywords();
            // A null list leaves the keyword filter as it was; the keywords are joined without a
            // separator only for the log message.
            if (blockKeywords != null) {
                StringBuilder sb = new StringBuilder();
                for (String blockKeyword : blockKeywords) {
                    sb.append(blockKeyword);
                }
                DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_KEYWORDS, blockKeywords = ", sb.toString());
                mDanmakuContext.blockKeywordsDanmaku(blockKeywords);
            }
        }
        // Runs on every call, whatever types the setting carries.
        mDanmakuContext.blockPanstEmojiDanmaku();
        if (setting.containType(16)) {
            boolean block = setting.isBlockDanmakuInSubtitleArea();
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_BLOCK_DANMAKU_IN_SUTITLE_AREA, block = ", block);
            enableOrDisableBlockDanmakuInSubtitleArea(block);
        }
        if (setting.containType(512)) {
            boolean blockSystem = setting.isBlockSystemDanmaku();
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> TYPE_SYSTEM, blockSystem = ", blockSystem);
            mDanmakuContext.blockSystemDanmaku(blockSystem);
        }
        if (setting.containType(1024)) {
            boolean blockTop = setting.isBlockTopDanmaku();
            mDanmakuContext.blockTopDanmaku(blockTop);
        }
        if (setting.containType(2048)) {
            boolean blockBottom = setting.isBlockBottomDanmaku();
            mDanmakuContext.blockBottomDanmaku(blockBottom);
        }
        // Both values must be positive, which also keeps the division below from dividing by zero.
        if (setting.getQuantity() > 0 && setting.getSpeed() > 0) {
            // Integer division, e.g. quantity 20 and speed 5 give 5, while speed 3 gives 20 / 3 +
            // 1 = 7; the same limit is set for keys 1, 5 and 4.
            int row = setting.getQuantity() / setting.getSpeed() + 1;
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            maxLinesPair.put(1, row);
            maxLinesPair.put(5, row);
            maxLinesPair.put(4, row);
            DebugUtils.i("DanmakuView", "onShowSettingChanged >> need to udpate danmaku show maxline, row = ", row, ",",
                    " quantity = ", setting.getQuantity(), ", speed = ", setting.getSpeed());
            mDanmakuContext.setMaximumLines(maxLinesPair);
        }
    }

    @Override
    public boolean isPaused() {
        if (mDanmakuView != null) {
            return mDanmakuView.isPaused();
        }
        // Reports not paused once the view has been released.
        return false;
    }

    @Override
    public void release() {
        if (mDanmakuView != null) {
            // Drawing is hidden and paused before the view is released, then the field is nulled
            // so all later view calls are skipped.
            mDanmakuView.hideAndPauseDrawTask();
            mDanmakuView.release();
            mDanmakuView = null;
        }
        if (mDanmakuContext != null) {
            mDanmakuContext.release();
            mDanmakuContext = null;
        }
        isPlayed = false;
        // Cleared so resume returns early from now on.
        isDanmakuPrepared = false;
    }

    @Override
    public void clear() {
        if (mDanmakuView != null) {
            // Removes stored danmakus as well as those currently drawn.
            mDanmakuView.removeAllDanmakus(true);
            mDanmakuView.clearDanmakusOnScreen();
        }
    }

    private void enableOrDisableBlockDanmakuInSubtitleArea(boolean limit) {
        if(mDanmakuView != null){
            // Only the height is changed; the width stays from the existing params.
            ViewGroup.LayoutParams layoutParams = ((View) mDanmakuView).getLayoutParams();
            // Screen height is multiplied before dividing, so e.g. 2340 gives 1872 with only the
            // final fraction dropped.
            if (limit) {
                //弹幕显示在上方8/10的区域
                layoutParams.height = ScreenTool.getHeight(mParentView.getContext()) * 8 / 10;
            } else {
                //弹幕显示在整个屏幕
                layoutParams.height = ScreenTool.getHeight(mParentView.getContext());
            }
            ((View) mDanmakuView).setLayoutParams(layoutParams);
            ((View) mDanmakuView).requestLayout();
        }
    }

    public void setCallback(DrawHandler.ICallback callback) {
        if(mDanmakuView != null)
            mDanmakuView.setCallback(callback);
    }

    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        if(mDanmakuView != null)
            mDanmakuView.prepare(parser, danmakuContext);
    }

    /**
     * Starts drawing, seeks to msec, and records the played state so resume switches to a plain
     * resume.
     */
    private void beginToPlayDanmakus(Long msec) {
        if (mDanmakuView != null) {
            mDanmakuView.start();
            mDanmakuView.seekTo(msec);
            isPlayed = true;
        }
    }

    @Override
    public long getCurrentTime() {
        // Returns 0 after release or when no view exists.
        long currentTime = 0;
        if (mDanmakuView != null) {
            currentTime = mDanmakuView.getCurrentTime();
        }
        return currentTime;
    }

    public void setTouchFlag(boolean isInterceptTouch) {
        if(mDanmakuView != null){
            mDanmakuView.setTouchFlag(isInterceptTouch);
        }
    }

    /**
     * Clamps to 16..28, e.g. 12 gives 16 and 30 gives 28.
     */
    private int fixFontSizeRange(int fontSize) {
        if (fontSize < 16) {
            return 16;
        }
        if (fontSize > 28) {
            return 28;
        }
        return fontSize;
    }

}
