/*
 * Connects the host controller's events to the system danmaku display manager. The danmaku file is
 * fetched at most once every ten minutes. A result that arrives before the host has loaded is held
 * and can be replayed with showPendingDanmakus. Each position event asks the manager for a batch,
 * moves every item 1200 ms past the parser's last time, adds it to the host and sends a
 * pre-display pingback. Show callbacks record the show count and send statistics, and the restart
 * and clear events reset the load throttle.
 */
package com.iqiyi.danmaku.systemdanmaku;

import android.os.Bundle;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.rank.RankStatData;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.systemdanmaku.model.SystemDanmakuObject;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.ExtendedDanmaku;
import com.velreren.danmaku.danmaku.model.android.DanmakuDisplayer;

import java.util.List;

import org.velreren.video.module.danmaku.external.model.BundleEvent;

public class SystemDanmakuPresenter implements DanmakuBizController.IDanmakuBizEventListener {
    private static final String TAG = "[danmaku]";
    private static final String TAG2 = "[system]";

    private DanmakuController host;
    private SysDMDisplayMgr displayMgr;
    /**
     * Wall-clock time of the last file request; 0 forces the next loadDanmakuFile to fetch.
     */
    private long lastLoadTime;
    private BizDataSysDanmakuLoader loader;
    /**
     * The last list that arrived while the host was not loaded; replaced by each such arrival.
     */
    private List<SystemDanmakuObject> pendingDanmakus;

    public SystemDanmakuPresenter(DanmakuController host) {
        this.host = host;
        this.loader = new BizDataSysDanmakuLoader(host.getInvoker());
        this.displayMgr = new SysDMDisplayMgr();
    }

    public void showPendingDanmakus() {
        // A null pending list makes handleLoaded return at once.
        handleLoaded(pendingDanmakus);
    }

    public void loadDanmakuFile() {
        // 每10分钟获取一次
        if (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime < 10 * 60 * 1000) {
            return;
        }
        lastLoadTime = System.currentTimeMillis();
        loader.loadFile(new CDNFileLoader.IOnLoadedListener<List<SystemDanmakuObject>>() {
            @Override
            public void onFailed(int code, Object object) {
                DanmakuLog.info(TAG + TAG2, "code:%d danmaku %s;object:%s", code, object);
            }

            @Override
            public void onLoaded(List<SystemDanmakuObject> systemDanmakuObjects) {
                handleLoaded(systemDanmakuObjects);
            }
        });
    }

    public void restart() {
        // Clearing the stamp makes this loadDanmakuFile fetch at once; under-limit video danmakus
        // are then made pending again.
        lastLoadTime = 0;
        loadDanmakuFile();
        if(host.getInvoker()!=null){
            displayMgr.reinitOverTime(host.getInvoker());
        }
    }

    /**
     * Synchronized because it runs both from the loader callback and from showPendingDanmakus.
     */
    private synchronized void handleLoaded(List<SystemDanmakuObject> systemDanmakus) {
        if (systemDanmakus == null) {
            return;
        }

        if (!host.isLoaded()) {
            pendingDanmakus = systemDanmakus;
            return;
        }

        // 系统弹幕处理
        DanmakuDisplayer displayer = loader.systemDanmakuObjectsToDanmakus(systemDanmakus, host.getDanmakuContext());
        displayMgr.loadDanmakus(host.getDanmakuContext(), displayer, host.getInvoker());
    }

    public void showDanmakusAt(int videoPosition) {
        // 加载文件
        loadDanmakuFile();
        // Position events before the host loads only trigger the throttled file fetch.
        if (!host.isLoaded()) {
            return;
        }

        // 展示弹幕
        List<BaseDanmaku> dns = displayMgr.getNextDisplayedDanmakus(videoPosition, host.getInvoker());
        if (dns == null) {
            return;
        }

        for (BaseDanmaku baseDanmaku : dns) {
            if (host.getDanmakuContext() == null || host.getDanmakuContext().getParser() == null) {
                continue;
            }
            // 延迟1.2秒进行显示
            long showTime = host.getDanmakuContext().getParser().lastTime + 1200;
            DanmakuLog.debug(TAG + TAG2, "origin time:%d;showTime:%d", baseDanmaku.getStartTime(), showTime);
            baseDanmaku.setStartTime(showTime);
            host.addDanmakuItem(baseDanmaku);
            DanmakuPingbackHelper.sendDmsysPrePingback(baseDanmaku.getLabel(), host.getInvoker().getCid() + "", host.getInvoker().getAlbumId(), host.getInvoker().getTvId());
        }
    }

    public void onPause() {

    }

    public void clear() {
        // Same reset as restart, but the manager's lists are emptied rather than re-armed.
        lastLoadTime = 0;
        pendingDanmakus = null;
        displayMgr.reset();
    }

    public void onDanmakuShow(ExtendedDanmaku danmaku) {
        if (host.getInvoker() == null) {
            return;
        }
        DanmakuLog.debug(TAG + TAG2, "show:%s", danmaku);
        displayMgr.markShown(danmaku, host.getInvoker());
        // Ranked items post event 2 with ad id, mode and position, and send a full-play pingback.
        // Other items send a stat pingback only if they have a label that does not start with
        // "bot_".
        if (danmaku.userData instanceof RankStatData) {
            RankStatData statData = (RankStatData) danmaku.userData;
            Bundle bundle = new Bundle();
            bundle.putInt("ad_id", statData.getAdId());
            bundle.putString("t", statData.getMode());
            bundle.putString("block", statData.getPosition());
            BundleEvent bundleEvent = new BundleEvent(2, bundle);
            host.getInvoker().postEvent(bundleEvent);

            // 展示统计
            DanmakuPingbackHelper.sendPlayFullPingback("full_ply", statData.getTitle(), "",
                    statData.getCover(), "", host.getInvoker().getAlbumId(), host.getInvoker().getTvId());
        }else if( danmaku.getLabel()!=null && !danmaku.getLabel().startsWith("bot_")){
            DanmakuPingbackHelper.sendDmsysStatPingback(danmaku.getLabel(),host.getInvoker().getCid()+"",host.getInvoker().getAlbumId(),host.getInvoker().getTvId());
        }


    }

    @Override
    public void onBizEvent(int type, Object... params) {
        // 17 restarts, 18 clears, 19 pauses. 52 shows danmakus at the position given as an Integer
        // first parameter, and is ignored otherwise.
        if (type == 17) {
            restart();
        } else if (type == 18) {
            clear();
        } else if (type == 19) {
            onPause();
        } else if (type == 52
                && params != null && params.length >= 1 && params[0] instanceof Integer) {
            showDanmakusAt(((Integer) params[0]).intValue());
        }
    }
}
