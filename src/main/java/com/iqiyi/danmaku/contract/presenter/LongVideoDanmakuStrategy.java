/*
 * Applies danmaku display rules for long videos, choosing one of four strategies from the screen
 * orientation and a tracked player mode. onBizEvent receives numbered business events. The
 * mode-switch events set playerMode before applying a strategy, while events 24 and 23 pick a
 * strategy from the current orientation and mode. Each strategy gets the DanmakuContext and player
 * info from the host and unregisters the shared special-style filter. It then reads the show
 * config for the player's cid, sets text size and line limits on the context, and sends
 * DanmakuShowSetting changes to the host's UI callback. The same player mode also decides the
 * result of consumeKeyBack.
 */
package com.iqiyi.danmaku.contract.presenter;

import android.app.Activity;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.config.DanmakuConfigUtils;
import com.iqiyi.danmaku.config.DanmakuSettingConfig;
import com.iqiyi.danmaku.contract.KeyBackConsumer;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowConfig;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.view.ui.callback.SettingCallback;
import com.iqiyi.danmaku.danmaku.custom.DanmakuCustomFilters;
import com.iqiyi.acg.comic.creader.danmaku.sdk.displayconfig.LocalTrackHeight;
import com.iqiyi.danmaku.danmaku.custom.MultiViewTrackHeight;
import com.iqiyi.danmaku.danmaku.custom.VerticalTrackHeight;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.ViewUtils;
import com.velreren.danmaku.controller.BulletBuildDrawTask;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import java.util.HashMap;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 长视频弹幕策略
 */
public class LongVideoDanmakuStrategy implements DanmakuBizController.IDanmakuBizEventListener, KeyBackConsumer {

    /**
     * Used for every portrait check and to post work to the UI thread in onBizEvent.
     */
    private Activity activity;
    private DanmakuComponentProvider host;
    /**
     * This class only ever assigns 0, 1, 2 or 3: events 59, 60, 62 and 63 set 1, 2, 3 and 0, and
     * the constructor copies the passed mode.
     */
    private int playerMode = 0;//记录当前播放模式

    /**
     * One filter instance is reused across strategies, always under the name
     * "special_style_filter", so it can be unregistered by name before each strategy runs.
     */
    private DanmakuCustomFilters.SpecialStyleFilter specialStyleFilter;

    /**
     * The passed mode is kept only when the activity starts in portrait; a landscape start leaves
     * playerMode at 0, which makes consumeKeyBack return true.
     */
    public LongVideoDanmakuStrategy(Activity activity, DanmakuComponentProvider host, int palyerMode) {
        this.activity = activity;
        this.host = host;
        this.specialStyleFilter = new DanmakuCustomFilters.SpecialStyleFilter();
        if(ViewUtils.isPortrait(activity)){
            playerMode = palyerMode;
        }
    }

    /**
     * Used in landscape when playerMode is 3; font size and track height come from the
     * MultiViewTrackHeight tables instead of clampFontSize.
     */
    private void applyMultiViewStrategy(){
        if(host.getContractController() == null){
            return;
        }
        DanmakuContext danmakuContext = host.getContractController().getDanmakuContext();
        IDanmakuInvoker playerInfo = host.getPlayerInfo();
        if(danmakuContext == null || playerInfo == null){
            return;
        }

        // Unregistering first keeps a later registerFilter from stacking the same filter when
        // strategies are applied repeatedly.
        removeSpecialStyleFilter(danmakuContext);

        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance()
                .getShowConfigByCid(playerInfo.getCid());
        //字号
        final int textSize = MultiViewTrackHeight.findFontSize(showConfig.getFont());
        danmakuContext.setTextSize(textSize, (float) MultiViewTrackHeight.findHeight(textSize));
        // Read after setTextSize, so the row count sees whatever track height that call leaves on
        // the displayer.
        float trackHeight = danmakuContext.getDisplayer().getTrackHeight();
        int videoHeight = danmakuContext.getDisplayer().getHeight();
        //行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        // While the static BulletBuildDrawTask.filterEnabled flag is set, each of keys 1, 5 and 4
        // is capped at one line instead of the config's row count.
        if (BulletBuildDrawTask.filterEnabled) {
            //todo:是否可以在switch中进来
            maxLinesPair.put(1, 1);
            maxLinesPair.put(5, 1);
            maxLinesPair.put(4, 1);
        } else {
            int line = showConfig.getRowCounts(trackHeight, videoHeight, playerInfo);
            maxLinesPair.put(1, line);
            maxLinesPair.put(5, line);
            maxLinesPair.put(4, line);
        }
        danmakuContext.setMaxLines(maxLinesPair);
        //屏蔽描边
        DanmakuShowSetting setting = new DanmakuShowSetting(4096);
        setting.setBlockDanmakuInOutlineArea(false);
        // With no UI callback the setting is not delivered, but the context changes above stay
        // applied.
        SettingCallback callback = host.getUiView();
        if (callback != null) {
            callback.onSettingChanged(setting);
        }

        // The filter is enabled and registered again after the removal at the start, so it is
        // active for this strategy.
        specialStyleFilter.setData(true);
        danmakuContext.registerFilter("special_style_filter", specialStyleFilter);
    }

    /**
     * Used in portrait for every mode except 2; the line limit is a fixed 2 per key and does not
     * depend on the config's row count.
     */
    private void applyVerticalStrategy(){
        if(host.getContractController() == null){
            return;
        }
        DanmakuContext danmakuContext = host.getContractController().getDanmakuContext();
        IDanmakuInvoker playerInfo = host.getPlayerInfo();
        if(danmakuContext == null || playerInfo == null){
            return;
        }
        removeSpecialStyleFilter(danmakuContext);

        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance()
                .getShowConfigByCid(playerInfo.getCid());
        //字号
        int verticalTextSize = VerticalTrackHeight.findVerticalFontSize(showConfig.getFont());
        danmakuContext.setTextSize(verticalTextSize, (float) VerticalTrackHeight.findVerticalHeight(verticalTextSize));
        //行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(1, 2);
        maxLinesPair.put(5, 2);
        maxLinesPair.put(4, 2);
        danmakuContext.setMaxLines(maxLinesPair);
        //屏蔽
        danmakuContext.setBlockTop(true);
        danmakuContext.setBlockBottom(true);
        danmakuContext.setBlockSystem(true);
        //屏蔽描边
        DanmakuShowSetting setting = new DanmakuShowSetting(4096);
        setting.setBlockDanmakuInOutlineArea(false);
        SettingCallback callback = host.getUiView();
        if (callback != null) {
            callback.onSettingChanged(setting);
        }


        specialStyleFilter.setData(true);
        danmakuContext.registerFilter("special_style_filter", specialStyleFilter);
    }

    /**
     * Used in portrait when playerMode is 2; it uses the config's font and row count, but forces
     * the same blocking as the vertical strategy.
     */
    private void applyLocalStrategy(){
        if(host.getContractController() == null){
            return;
        }
        DanmakuContext danmakuContext = host.getContractController().getDanmakuContext();
        IDanmakuInvoker playerInfo = host.getPlayerInfo();
        if(danmakuContext == null || playerInfo == null){
            return;
        }

        removeSpecialStyleFilter(danmakuContext);

        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance()
                .getShowConfigByCid(playerInfo.getCid());
        // With no config for this cid, nothing is applied after the filter removal, so the
        // special-style filter stays unregistered.
        if(showConfig != null){
            //字号
            final int textSize = clampFontSize(showConfig.getFont());
            danmakuContext.setTextSize(textSize, (float) LocalTrackHeight.findHeight(textSize));
            //行数
            final int lines = showConfig.getRowCounts(danmakuContext.getDisplayer().getTrackHeight(), danmakuContext.getDisplayer().getHeight(), playerInfo);
            HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
            maxLinesPair.put(1, lines);
            maxLinesPair.put(5, lines);
            maxLinesPair.put(4, lines);
            danmakuContext.setMaxLines(maxLinesPair);
            //屏蔽
            danmakuContext.setBlockTop(true);
            danmakuContext.setBlockBottom(true);
            danmakuContext.setBlockSystem(true);
            //屏蔽描边
            DanmakuShowSetting setting = new DanmakuShowSetting(4096);
            setting.setBlockDanmakuInOutlineArea(false);
            SettingCallback callback = host.getUiView();
            if (callback != null) {
                callback.onSettingChanged(setting);
            }

            specialStyleFilter.setData(true);
            danmakuContext.registerFilter("special_style_filter", specialStyleFilter);
        }
    }

    /**
     * Used in landscape for any mode other than 3. Unlike the other strategies, the block flags
     * here follow the user config.
     */
    private void applyDefaultStrategy(){
        if(host.getContractController() == null){
            return;
        }
        DanmakuContext danmakuContext = host.getContractController().getDanmakuContext();
        IDanmakuInvoker playerInfo = host.getPlayerInfo();
        if(danmakuContext == null || playerInfo == null){
            return;
        }

        // This strategy never registers the filter again, so after it runs the special-style
        // filter stays off.
        removeSpecialStyleFilter(danmakuContext);

        DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance()
                .getShowConfigByCid(playerInfo.getCid());
        if(showConfig != null) {
            //字号
            final int textSize = clampFontSize(showConfig.getFont());
            danmakuContext.setTextSize(textSize, (float) LocalTrackHeight.findHeight(textSize));
            danmakuContext.setBlockSystem(showConfig.isBlockSystemDanmaku());

            float trackHeight = danmakuContext.getDisplayer().getTrackHeight();
            int videoHeight = danmakuContext.getDisplayer().getHeight();
            // With the flag set, top and bottom are blocked whatever the config says. The scroll
            // speed factor becomes 3 and transparency 0.5, and no later branch resets them.
            if(BulletBuildDrawTask.filterEnabled){
                HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
                maxLinesPair.put(1, 1);
                maxLinesPair.put(5, 1);
                maxLinesPair.put(4, 1);
                danmakuContext.setMaxLines(maxLinesPair);
                danmakuContext.setBlockBottom(true);
                danmakuContext.setBlockTop(true);
                danmakuContext.setScrollSpeedFactor(3f, 0);
                danmakuContext.setTransparency(0.5f);
            } else {
                //行数
                int line = showConfig.getRowCounts(trackHeight, videoHeight, playerInfo);
                HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
                maxLinesPair.put(1, line);
                maxLinesPair.put(5, line);
                maxLinesPair.put(4, line);
                danmakuContext.setMaxLines(maxLinesPair);
                //屏蔽
                danmakuContext.setBlockBottom(showConfig.isBlockBottom());
                danmakuContext.setBlockTop(showConfig.isBlockTop());
            }
            //屏蔽区域
            boolean isBlockDanmakuInSubtitleArea = showConfig.isBlockDanmakuInSubtitleArea();
            // Two separate DanmakuShowSetting objects are sent, one for the subtitle-area flag and
            // one for the outline-area flag, each built with its own type value.
            DanmakuShowSetting setting = new DanmakuShowSetting(16);
            setting.setBlockDanmakuInSubtitleArea(isBlockDanmakuInSubtitleArea);
            //屏蔽描边
            DanmakuShowSetting setting2 = new DanmakuShowSetting(4096);
            setting2.setBlockDanmakuInOutlineArea(showConfig.isBlockOutlineArea());
            SettingCallback callback = host.getUiView();
            if (callback != null) {
                callback.onSettingChanged(setting);
                callback.onSettingChanged(setting2);
            }
        }
    }

    /**
     * Synchronized so that playerMode changes and strategy runs from different threads do not
     * interleave. Event types not handled here are ignored.
     */
    @Override
    public synchronized void onBizEvent(int bizEventType, Object... args) {

        //按当前播放模式更新弹幕样式
        if(bizEventType == 24){
            DanmakuLog.debug("ShowDanmakuStrategyForLongVideo", "bizEventType:%d playerMode=%d", 24, playerMode);
            // Runs on the calling thread. In portrait it applies the local strategy for mode 2 and
            // the vertical one otherwise; in landscape it applies multi-view for mode 3 and the
            // default one otherwise.
            if(ViewUtils.isPortrait(activity)){
                if(playerMode == 2){
                    applyLocalStrategy();
                } else {
                    applyVerticalStrategy();
                }
            } else {
                if(playerMode == 3){
                    applyMultiViewStrategy();
                } else {
                   applyDefaultStrategy();
                }
            }
            return;
        }
        if(bizEventType == 23){
            DanmakuLog.debug("ShowDanmakuStrategyForLongVideo", "bizEventType:%d %d", 23, playerMode);
            // Posted to the UI thread, so it runs after onBizEvent returns. In landscape it
            // applies a strategy only for mode 3 and does nothing for the other modes.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(ViewUtils.isPortrait(activity)){
                        if(playerMode == 2){
                            applyLocalStrategy();
                        } else {
                            applyVerticalStrategy();
                        }
                    } else {
                        if(playerMode == 3){
                            applyMultiViewStrategy();
                        }
                    }
                }
            });

            //弹幕信息条pingback
            IDanmakuInvoker playerInfo = host.getPlayerInfo();
            // The pingback is sent only when the local record reports a first show for the day and
            // player info is available.
            if (DanmakuConfigUtils.getLocalRecord().isDayFirstShowDanmaku() && playerInfo != null) {
                DanmakuShowConfig showConfig = DanmakuSettingConfig.getInstance()
                        .getShowConfigByCid(playerInfo.getCid());
                // The record is marked before the pingback is sent, so the mark is kept even if
                // sending does not go through.
                DanmakuConfigUtils.getLocalRecord().setDayFirstShowDanmaku();
                DanmakuPingbackHelper.sendMcntDetailPingback(PingbackConstants.fullPlayTag, "dmsz", "dm_usersetting", showConfig.getConfigContent(), "", "", "");//把配置效果记录给平台
            }
            return;
        }

        // 切半屏
        if (bizEventType == 59) {
            DanmakuLog.debug("ShowDanmakuStrategyForLongVideo", "mPlayerMode:%d half", 1);
            // The mode is stored before the strategy runs, so later 24 and 23 events and
            // consumeKeyBack see the new mode.
            playerMode = 1;
            applyVerticalStrategy();
            return;
        }

        // 切全屏
        if (bizEventType == 60) {
            DanmakuLog.debug("ShowDanmakuStrategyForLongVideo", "mPlayerMode:%d full", 2);
            playerMode = 2;
            applyLocalStrategy();
            return;
        }

        //切入多视角
        if (bizEventType == 62) {
            // Mode 3 makes later landscape 24 and 23 events choose the multi-view strategy again.
            playerMode = 3;
            applyMultiViewStrategy();
            return;
        }

        //切出多视角
        if (bizEventType == 63) {
            // Resetting to 0 also makes consumeKeyBack return true again in landscape.
            playerMode = 0;
            applyDefaultStrategy();
            return;
        }

    }

    private void removeSpecialStyleFilter(DanmakuContext danmakuContext) {
        // A null context is ignored; unregistering by name is done even if the filter was never
        // registered.
        if (danmakuContext == null){
            return;
        }
        //有可能已经被注销
        danmakuContext.unregisterFilter("special_style_filter");
    }

    /**
     * 对过大过小的字号进行处理
     */
    private int clampFontSize(int fontType){
        // For example, a value below SIZE_MIN.size is raised to SIZE_MIN.size, and a value above
        // SIZE_BIGGER.size is lowered to it.
        if (fontType < DanmakuShowSetting.FontSizeType.SIZE_MIN.size){
            return DanmakuShowSetting.FontSizeType.SIZE_MIN.size;
        }
        if (fontType > DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size){
            return DanmakuShowSetting.FontSizeType.SIZE_BIGGER.size;
        }
        return fontType;

    }


    @Override
    public boolean consumeKeyBack() {
        // True only in landscape with playerMode 0; in portrait, or with any other mode, the back
        // key is left to other handlers.
        return !ViewUtils.isPortrait(activity) && (playerMode == 0);
    }

}
