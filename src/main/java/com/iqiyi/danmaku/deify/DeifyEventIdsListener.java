/*
 * Receives the list of id strings and decides whether the current video gets deify danmaku. It
 * reads player info from the presenter's host and picks the album id if the list contains it, or
 * else the tv id. When one matches and the host has a biz center controller, it builds a
 * BizDataDeifyLoader for that id. It then sets the loader's filter to the current platform,
 * channel, album and tv ids and hands the loader to the presenter.
 */
package com.iqiyi.danmaku.deify;

import android.text.TextUtils;

import com.iqiyi.danmaku.bizcenter.bizbase.BizModelFilter;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.iqiyi.danmaku.zloader.ZFileFilterLoader;

import java.util.List;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

class DeifyEventIdsListener implements CDNFileLoader.IOnLoadedListener<List<String>> {

    final BizActionDeifyPresenter presenter;

    DeifyEventIdsListener(BizActionDeifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailed(int code, Object entity) {
        DanmakuLog.debug("[danmaku][DEIFY]", "onFailed code:%d, msg:%s", code, entity);
    }

    @Override
    public void onLoaded(List<String> result) {
        // A null or empty list ends handling without a log line.
        boolean canLoadDanmaku = result != null && result.size() > 0;
        if (!canLoadDanmaku) {
            return;
        }

        IDanmakuInvoker danmakuInvoker = presenter.danmakuHost.getPlayerInfo();
        if(danmakuInvoker == null){
            DanmakuLog.debug("[danmaku][DEIFY]", "danmakuInvoker is null");
            return;
        }

        // The album id is checked first, so it wins when both ids appear; for example, the list
        // [a1, t9] with album a1 and tv t9 picks a1. If neither id appears, qpId stays null and
        // the method returns below.
        String qpId = null;
        if (result.contains(danmakuInvoker.getAlbumId())) {
            qpId = danmakuInvoker.getAlbumId();
            DanmakuLog.debug("[danmaku][DEIFY]", "qpid is AlbumId :%s", qpId);
        } else if (result.contains(danmakuInvoker.getTvId())) {
            qpId = danmakuInvoker.getTvId();
            DanmakuLog.debug("[danmaku][DEIFY]", "qpid is tvid :%s", qpId);
        }

        if(TextUtils.isEmpty(qpId)){
            return;
        }

        if (presenter.danmakuHost != null
                && presenter.danmakuHost.getBizCenterController() != null) {
            ZFileFilterLoader bizDataDeifyLoader = new BizDataDeifyLoader(qpId);
            BizModelFilter configFilter = (BizModelFilter) bizDataDeifyLoader.getConfigFilter();
            configFilter.setCurPlatform(PlayerUtils.getPlatformCode());
            configFilter.setCurChannelId(danmakuInvoker.getCid());
            configFilter.setCurAlbumId(danmakuInvoker.getAlbumId());
            configFilter.setCurTvId(danmakuInvoker.getTvId());
            presenter.loadDanmakuConfig(bizDataDeifyLoader);
        }
    }
}
