/*
 * Holds registered actions, each with a loader of rule models, and decides when to fire them
 * during playback. start drops the loaded models, pushes the channel, album and tv id into every
 * loader filter, then loads each action's models; a successful load stores the list per action. On
 * each play-time tick, every action fires its first model whose date window contains now and, if
 * set, whose play-second window contains the position. A model the action accepts leaves the list
 * and is recorded, and a one-shot action is dropped entirely. A seek puts recorded models back so
 * they can fire again. Lifecycle and ad events are forwarded to actions that implement the
 * matching interface.
 */
package com.iqiyi.danmaku.bizcenter;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.bizcenter.bizbase.BizAction;
import com.iqiyi.danmaku.bizcenter.bizbase.BizCriteria;
import com.iqiyi.danmaku.bizcenter.bizbase.BizModel;
import com.iqiyi.danmaku.bizcenter.bizbase.BizModelFilter;
import com.iqiyi.danmaku.bizcenter.auxiliary.BizCallback;
import com.iqiyi.danmaku.cupid.CupidAdStateListener;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.DateTimeUtils;
import com.iqiyi.danmaku.zloader.CDNFileLoader;
import com.iqiyi.danmaku.zloader.ZFileFilterLoader;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class BizCenterController implements CupidAdStateListener, BizLifecycleListener, DanmakuBizController.IDanmakuBizEventListener {
    /**
     * Actions that also listen for ad state; filled in registerAction and fed by
     * onPlayerCupidAdStateChange.
     */
    private List<CupidAdStateListener> adStateListeners = new LinkedList<>();
    /**
     * The registry of actions. Its key set drives loading and the lifecycle fan-outs, so an action
     * absent here gets no lifecycle calls.
     */
    private HashMap<BizAction, ZFileFilterLoader> loaders = new HashMap<>();
    /**
     * The models still able to fire, per action. It is written from the load callbacks and read
     * and shrunk by the tick scans.
     */
    private ConcurrentHashMap<BizAction, List<BizModel>> modelsByAction = new ConcurrentHashMap<>();
    /**
     * Filters taken from loaders at registration; each gets the current ids in start and the
     * platform in updatePlatform.
     */
    private List<BizModelFilter> filters = new LinkedList<>();
    /**
     * Models that fired since the last seek or release, per action; onDanmakuSeek uses them to
     * restore the lists.
     */
    private HashMap<BizAction, List<BizModel>> triggeredModels = new HashMap<>();

    /**
     * 注册个行为和其对应的规则模型loader
     */
    public <T> void registerAction(BizAction<T> action, ZFileFilterLoader<BizModel<T>> loader) {
        DanmakuLog.debug("[danmaku][bizcenter]", "register action %s", action.getClass().getSimpleName());
        loaders.put(action, loader);
        if (action instanceof CupidAdStateListener) {
            adStateListeners.add((CupidAdStateListener) action);
            DanmakuLog.debug("[danmaku][bizcenter]", "add IPlayerAdStateChangeListener ");
        }
        // Only loaders whose config filter is a BizModelFilter take part in the id and platform
        // updates.
        if (loader.getConfigFilter() instanceof BizModelFilter) {
            filters.add((BizModelFilter) loader.getConfigFilter());
            DanmakuLog.debug("[danmaku][bizcenter]", "add BizModelFilter ");
        }
    }

    public <T> void unregisterAction(BizAction<T> action) {
        // Removing the action from these maps means it no longer loads, fires, or gets lifecycle
        // and ad calls.
        modelsByAction.remove(action);
        if (action instanceof CupidAdStateListener) {
            adStateListeners.remove(action);
        }
        triggeredModels.remove(action);
        loaders.remove(action);
    }

    /**
     * 开始视频
     */
    public void start(int curChannelId, String curAlbumId, String nextTvId) {
        DanmakuLog.debug("[danmaku][bizcenter]", "start(cid %d, aid %s, tvid %s) ", curChannelId, curAlbumId, nextTvId);
        // Old models are dropped before the filters change and loading starts, so models from the
        // previous video cannot fire while new ones load.
        modelsByAction.clear();
        for (BizModelFilter filter : filters) {
            filter.setCurChannelId(curChannelId);
            filter.setCurAlbumId(curAlbumId);
            filter.setCurTvId(nextTvId);
        }
        // Load results arrive through callbacks. Until then an action has no entry and is skipped
        // by triggerMatchedModels.
        loadModels();
    }

    private void loadModels() {
        DanmakuLog.debug("[danmaku][bizcenter]", "load model...");
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            loadModel(entry.getKey(), entry.getValue());
        }
    }

    public void loadModel(final BizAction action, ZFileFilterLoader loader) {
        loader.loadFile(new CDNFileLoader.IOnLoadedListener<List<BizModel>>() {
            @Override
            public void onFailed(int errcode, Object t) {
                DanmakuLog.debug("[danmaku][bizcenter]", "%s loaded failed(%d, %s)", action.getClass().getSimpleName(), errcode, t);
                // On failure nothing is stored for the action, so it cannot fire until a later
                // start loads it again.
                action.onActionLoadFailed();
            }

            @Override
            public void onLoaded(List<BizModel> models) {
                DanmakuLog.debug("[danmaku][bizcenter]", "%s loaded success: %s", action.getClass().getSimpleName(), models);
                // Replaces any earlier list for the action; triggerMatchedModels later removes
                // fired models from this same list.
                modelsByAction.put(action, models);
            }
        });
    }

    @Override
    public void onPlayerCupidAdStateChange(AdBreakInfo adInfo) {
        DanmakuLog.debug("[danmaku][bizcenter]", "AdStateChanged %s", adInfo);
        for (CupidAdStateListener listener : adStateListeners) {
            listener.onPlayerCupidAdStateChange(adInfo);
        }
    }

    public void triggerMatchedModels(int playTime) {

        // The inner loop stops at the first matching model, so the order of the loaded list sets
        // priority when windows overlap.
        Set<Map.Entry<BizAction, List<BizModel>>> entrySet = modelsByAction.entrySet();
        List<BizAction> removedActions = new LinkedList<BizAction>();
        for (Map.Entry<BizAction, List<BizModel>> entry : entrySet) {
            final BizAction action = entry.getKey();
            BizModel matchedModel = null;
            for (BizModel model : entry.getValue()) {
                DanmakuLog.debug("[danmaku][bizcenter]", "%s checking...", model);
                BizCriteria criteria = model.getCriteria();
                //1. 检查日期是否匹配
                long now = System.currentTimeMillis();
                // A null criteria never matches. The date window is inclusive at both ends and is
                // checked against the wall clock, not the play position.
                if (criteria == null || now < criteria.getStartTs() || now > criteria.getEndTs()) {
                    DanmakuLog.debug("[danmaku][bizcenter]", "date %s do not match", DateTimeUtils.formatDateTime(now));
                    continue;
                }
                //2. 检查播放时间是否匹配
                //如果PlayTime没有设置，说明是一次性行为，只检查日期
                if (criteria.hasSetPlayTime()) {
                    // Example: a playTime of 65400 ms gives playSecond 65, so a window of 60 to 70
                    // matches, while 71 to 80 skips this model.
                    int playSecond = playTime / 1000;
                    if (playSecond < criteria.getPlayTimeStart() || playSecond > criteria.getPlayTimeEnd()) {
                        DanmakuLog.debug("[danmaku][bizcenter]", "playtime %s do not match", playSecond);
                        continue;
                    }
                }
                //3. 匹配成功
                matchedModel = model;
                DanmakuLog.debug("[danmaku][bizcenter]", "check end, matched");
                break;
            }
            if (matchedModel == null) {
                continue;
            }
            DanmakuLog.debug("[danmaku][bizcenter]", "try trigger");
            // A false return leaves the model in the list, so it is tried again on the next tick.
            if (action.onActionTrigger(matchedModel.getMeta())) {
                DanmakuLog.debug("[danmaku][bizcenter]", "has triggered");
                // 一次性的，将模型从队列中去除，不再判断
                entry.getValue().remove(matchedModel);
                //存一下已经触发过的动作，用于恢复
                List<BizModel> triggeredModel = triggeredModels.get(action);
                if (triggeredModel == null) {
                    triggeredModel = new LinkedList<>();
                    triggeredModels.put(action, triggeredModel);
                }
                // Recorded even for one-shot actions, though onDanmakuSeek restores only into
                // actions that still have a list.
                triggeredModel.add(matchedModel);
                if (matchedModel.getCriteria() == null || matchedModel.getCriteria().hasSetPlayTime()) {
                    // PlayTime如果有设置的话，说明配置的是一个时间段，注意不要移除了
                    continue;
                }
                // The removal waits until the scan ends. A one-shot action is dropped even if
                // other models remain in its list, so those cannot fire until the next start.
                removedActions.add(action);
                DanmakuLog.debug("[danmaku][bizcenter]", "action removed");
            } else {
                DanmakuLog.debug("[danmaku][bizcenter]", "trigger failed");
            }
        }
        for (BizAction action : removedActions) {
            modelsByAction.remove(action);
        }
    }

    public void updatePlatform(String platform) {
        // This only updates the filter state; models that are already loaded are not reloaded
        // here.
        DanmakuLog.debug("[danmaku][bizcenter]", "update platform %s ", platform);
        for (BizModelFilter filter : filters) {
            filter.setCurPlatform(platform);
        }
    }

    @Override
    public void onDanmakuShow() {
        DanmakuLog.debug("[danmaku][bizcenter]", "onDanmakuShow");
        // Show, hide, pause, resume and release all fan out over the loaders' key set, reaching
        // only actions that implement BizLifecycleListener.
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            BizAction action = entry.getKey();
            if (action instanceof BizLifecycleListener) {
                ((BizLifecycleListener) action).onDanmakuShow();
            }
        }
    }

    @Override
    public void onDanmakuHide() {
        DanmakuLog.debug("[danmaku][bizcenter]", "onDanmakuHide");
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            BizAction action = entry.getKey();
            if (action instanceof BizLifecycleListener) {
                ((BizLifecycleListener) action).onDanmakuHide();
            }
        }
    }

    @Override
    public void onDanmakuPause() {
        DanmakuLog.debug("[danmaku][bizcenter]", "onDanmakuPause");
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            BizAction action = entry.getKey();
            if (action instanceof BizLifecycleListener) {
                ((BizLifecycleListener) action).onDanmakuPause();
            }
        }
    }

    @Override
    public void onDanmakuResume() {
        DanmakuLog.debug("[danmaku][bizcenter]", "onDanmakuResume");
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            BizAction action = entry.getKey();
            if (action instanceof BizLifecycleListener) {
                ((BizLifecycleListener) action).onDanmakuResume();
            }
        }
    }

    @Override
    public void onDanmakuSeek(long positionr) {
        DanmakuLog.debug("[danmaku][bizcenter]", "onDanmakuSeek %d", positionr);
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        // Each recorded model is appended back to its action's live list so it can fire again. An
        // action dropped as one-shot has no list, so its records are discarded without being
        // restored.
        Set<Map.Entry<BizAction, List<BizModel>>> entries = triggeredModels.entrySet();
        for (Map.Entry<BizAction, List<BizModel>> entry : entries) {
            BizAction action = entry.getKey();
            if (modelsByAction.get(action) != null && entry.getValue() != null) {
                modelsByAction.get(action).addAll(entry.getValue());
                DanmakuLog.debug("[danmaku][bizcenter]", "restore %s, %d", action.getClass().getSimpleName(), entry.getValue().size());
            }
            // Only actions that have recorded models are told about the seek.
            if (action instanceof BizLifecycleListener) {
                ((BizLifecycleListener) action).onDanmakuSeek(positionr);
            }
        }
        DanmakuLog.debug("[danmaku][bizcenter]", "clear actions has triggered");
        // Clearing the entry-set view empties triggeredModels itself.
        entries.clear();
    }

    @Override
    public void onDanmakuRelease() {
        DanmakuLog.debug("[danmaku][bizcenter]", "release");
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            BizAction action = entry.getKey();
            if (action instanceof BizLifecycleListener) {
                ((BizLifecycleListener) action).onDanmakuRelease();
            }
        }
        // Release drops the fire records, so a later seek restores nothing; loaded models stay
        // until the next start.
        if (triggeredModels != null) {
            triggeredModels.clear();
        }
    }

    public void onRedPacketStart() {
        DanmakuLog.debug("[danmaku][bizcenter]", "onRedPacketStartShow");
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            BizAction action = entry.getKey();
            if (action instanceof BizLifecycleListener) {
                ((BizCallback) action).onReady();
            }
        }
    }

    public void onRedPacketEnd() {
        DanmakuLog.debug("[danmaku][bizcenter]", "onRedPacketEndShow");
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (Map.Entry<BizAction, ZFileFilterLoader> entry : loaders.entrySet()) {
            BizAction action = entry.getKey();
            if (action instanceof BizLifecycleListener) {
                ((BizCallback) action).onFinish();
            }
        }
    }

    @Override
    public void onBizEvent(int event, Object... args) {
        // Several ids share a handler: 13 and 11 show, 14, 12 and 57 hide, and 18 and 19 release.
        // An event whose first argument is missing or of the wrong type is ignored.
        if (event == 13) {
            onDanmakuShow();
        } else if (event == 14) {
            onDanmakuHide();
        } else if (event == 16) {
            onDanmakuResume();
        } else if (event == 15) {
            onDanmakuPause();
        } else if (event == 11) {
            onDanmakuShow();
        } else if (event == 12) {
            onDanmakuHide();
        } else if (event == 17) {
            if (args != null && args.length >= 1 && args[0] instanceof Integer) {
                // The Integer position is widened to long for onDanmakuSeek.
                onDanmakuSeek((Integer) args[0]);
            }
        } else if (event == 57) {
            onDanmakuHide();
        } else if (event == 50) {
            if (args != null && args.length >= 1 && args[0] instanceof IDanmakuInvoker) {
                IDanmakuInvoker danmakuPlayerInfo = ((IDanmakuInvoker) args[0]);
                // Begins a new round with the invoker's channel id, album id and tv id.
                start(danmakuPlayerInfo.getCid(), danmakuPlayerInfo.getAlbumId(), danmakuPlayerInfo.getTvId());
            }
        } else if (event == 52) {
            if (args != null && args.length >= 1 && args[0] instanceof Integer) {
                // Play time arrives in milliseconds, since triggerMatchedModels divides it by 1000
                // to get seconds.
                int playTime = (int) args[0];
                triggerMatchedModels(playTime);
            }
        } else if (event == 53) {
            if (args != null && args.length >= 1 && args[0] instanceof AdBreakInfo) {
                onPlayerCupidAdStateChange((AdBreakInfo) args[0]);
            }
        } else if (event == 18) {
            onDanmakuRelease();
        } else if (event == 19) {
            onDanmakuRelease();
        } else if (event == 100) {
            onRedPacketStart();
        } else if (event == 101) {
            onRedPacketEnd();
        }
    }
}
