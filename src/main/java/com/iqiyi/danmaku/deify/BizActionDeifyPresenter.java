/*
 * Listens for biz events and loads deify danmaku into the danmaku view. loadDanmakuConfig starts a
 * load through the given loader with a callback. When the model list arrives, the callback turns
 * each model's meta into a danmaku built from the view's context and adds it to the view.
 * danmakuHost is package-visible, and DeifyEventIdsListener reads player info and the biz center
 * controller from it before it calls loadDanmakuConfig.
 */
package com.iqiyi.danmaku.deify;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.DanmakuComponentProvider;
import com.iqiyi.danmaku.DanmakuInvokerWrapper;
import com.iqiyi.danmaku.bizcenter.bizbase.BizModel;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.vplay.VPlayEnableChecker;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.iqiyi.danmaku.zloader.ZFileFilterLoader;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;

import java.util.List;

public class BizActionDeifyPresenter implements DanmakuBizController.IDanmakuBizEventListener {

    DanmakuComponentProvider danmakuHost;
    private DanmakuController view;

    public BizActionDeifyPresenter(DanmakuController view, DanmakuComponentProvider danmakuHost) {
        this.danmakuHost = danmakuHost;
        BizDataDeifyEventIdsLoader deifyLoader = new BizDataDeifyEventIdsLoader();
        this.view = view;
    }

    /**
     * Loads the models and, for each one with a meta, builds a danmaku and adds it to the view. The cast requires every meta to be a DeifyMeta.
     */
    public void loadDanmakuConfig(ZFileFilterLoader loader) {
        loader.loadFile(new CDNFileLoader.IOnLoadedListener<List<BizModel>>() {
            @Override
            public void onFailed(int code, Object entity) {
                DanmakuLog.debug("[danmaku][DEIFY]", "onFailed code:%d, msg:%s", code, entity);
            }

            @Override
            public void onLoaded(List<BizModel> result) {
                // Models without a meta are skipped; every other model becomes one danmaku, added
                // in list order.
                for (BizModel model : result) {
                    DeifyMeta meta = (DeifyMeta) model.getMeta();
                    if (meta == null) {
                        continue;
                    }
                    BaseDanmaku danmaku = meta.toDanmaku(view.getDanmakuContext());
                    view.addDanmakuItem(danmaku);
                }
            }
        });
    }

    @Override
    public void onBizEvent(int event, Object... data) {
        // Only events 23 and 50 reach the player-info check, and all other events return at once.
        // A null player info leaves the switch through break.
        switch (event) {
            case 23:
            case 50:
                DanmakuInvokerWrapper playerInfo = danmakuHost.getPlayerInfo();
                if (playerInfo == null) {
                    break;
                }
                VPlayEnableChecker.isDanmakuOpen(playerInfo);
                return;
            default:
                return;
        }
    }
}
