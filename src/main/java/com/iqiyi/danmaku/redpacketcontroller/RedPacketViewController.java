/*
 * Runs the red packet rain on the danmaku layer. Numeric biz events from the danmaku controller
 * are turned into presenter calls, and the presenter calls back through the view methods to bind
 * round data, show notices, start the rain and report rewards. The container is built only when
 * first needed, inside the "danmaku_biz_container" layout; taps are counted in clickCount and
 * rewards are collected in packetMap until the rain closes. On close an ending Lottie may play,
 * then showResult picks a winning dialog, a losing dialog or a toast and clears the click state.
 * setPresenter must run before any event arrives, because most paths use presenter without a null
 * check.
 */
package com.iqiyi.danmaku.redpacketcontroller;

import android.app.Activity;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.DanmakuBizController;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizcenter.auxiliary.BizCallback;
import com.iqiyi.danmaku.config.LottieSyncHelper;
import com.iqiyi.danmaku.config.bean.LottieConfigBean;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.redpacket.dialog.NotWinningDialog;
import com.iqiyi.danmaku.redpacket.dialog.WinningDialog;
import com.iqiyi.danmaku.redpacket.model.RedPacketEvent;
import com.iqiyi.danmaku.redpacket.model.RedPacketRound;
import com.iqiyi.danmaku.redpacket.model.RewardItem;
import com.iqiyi.danmaku.redpacket.widget.RedPacketContainer;
import com.iqiyi.danmaku.redpacket.widget.RedPacketLottieOverlay;
import com.iqiyi.danmaku.redpacket.ui.RedPacketPresenter2;
import com.iqiyi.danmaku.redpacket.ui.RedPacketView;
import com.iqiyi.danmaku.sideview.SideViewController;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.video.qyplayersdk.cupid.data.model.AdBreakInfo;
import com.velreren.baselib.utils.app.ResourceFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.velreren.video.module.danmaku.exbean.player.model.PlayerEvent;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

public class RedPacketViewController implements RedPacketView, DanmakuBizController.IDanmakuBizEventListener {
    private RelativeLayout parentLayout;
    private RedPacketContainer redPacketContainer;

    private RedPacketPresenter2 presenter;
    private Activity activity;
    private IDanmakuInvoker invoker;
    /**
     * Three states: -1 means no active round (after construction or resetClickState), 0 means a
     * rain started by reset() with no taps yet, and a positive value is the number of taps.
     * showResult branches on exactly these states.
     */
    private int clickCount = -1;
    /**
     * Rewards grouped by RewardItem display value; a non-empty map at close selects the winning
     * dialog.
     */
    private Map<String, List<RewardItem>> packetMap = new HashMap<>();
    /**
     * Callbacks are held weakly, so registering does not keep them alive; cleared entries are
     * skipped when notifying but stay in the list.
     */
    private List<WeakReference<BizCallback>> listeners = new ArrayList<>();
    /**
     * Together with predictShowing this backs isShowing(); it is set when a rain starts or a
     * result dialog is shown, and cleared when a dialog is dismissed or a rain ends with no taps.
     */
    private boolean rainPlaying = false;
    private boolean predictShowing = false;
    /**
     * Time in milliseconds of the last tap forwarded to the presenter; it starts at zero, so the
     * first tap always passes the throttle in onPacketClick.
     */
    private long lastClickTime;
    private WinningDialog winningDialog;
    private NotWinningDialog losingDialog;
    private SideViewController sideView;
    private RedPacketRound round;
    private LottieSyncHelper lottieSyncHelper;
    private RedPacketLottieOverlay redPacketHelper;

    public RedPacketViewController(Activity activity, @NonNull IDanmakuInvoker invoker) {
        this.activity = activity;
        this.invoker = invoker;
        clickCount = -1;
        packetMap.clear();
        // The overlay is created eagerly, which is why hide, show, pause and resume call it
        // without null checks, while the container waits for the parent layout.
        redPacketHelper = new RedPacketLottieOverlay(this.activity);
    }

    @Override
    public RedPacketPresenter2 getPresenter() {
        return presenter;
    }

    // dispatches danmaku biz events by their numeric id
    @Override
    public void onBizEvent(int eventId, Object... args) {
        if (eventId == 13) {
            presenter.refresh();
        } else if (eventId == 14) {
            presenter.reset();
        } else if (eventId == 57) {
            hide();
        } else if (eventId == 52) {
            if (args != null && args.length >= 1 && args[0] instanceof Integer) {
                int span = (int) args[0];
                presenter.setDuration(span);
            }
        } else if (eventId == 10) {
            presenter.setTitle(invoker.getTvId());
        } else if (eventId == 18) {
            presenter.release();
        } else if (eventId == 20) {
            if (args != null && args.length >= 1 && args[0] instanceof DanmakuShowSetting) {
                DanmakuShowSetting setting = (DanmakuShowSetting) args[0];
                // Interactivity changes only when the setting includes type 256; the presenter is
                // made interactive exactly when red packets are not blocked.
                if (setting.containType(256)) {
                    presenter.setInteractive(!setting.isBlockRedPacket());
                }
            }

        } else if (eventId == 19) {
            presenter.release();
        } else if (eventId == 2) {
            presenter.onActivityResume();
        } else if (eventId == 53) {
            if (args != null && args.length >= 1 && args[0] instanceof AdBreakInfo) {
                AdBreakInfo info = (AdBreakInfo) args[0];
                // Ad break type 101 makes the presenter cancelable and pauses the rain; type 102
                // reverses both. Any other type changes nothing.
                if (101 == info.getType()) {
                    presenter.setCancelable(true);
                    pause();
                } else if (102 == info.getType()) {
                    presenter.setCancelable(false);
                    resume();
                }
            }
        } else if (eventId == 3) {
            pause();
        } else if (eventId == 4) {
            resume();
        } else if (eventId == 1) {
            presenter.onActivityPause();
        } else if (eventId == 55) {
            presenter.setAutoClose(true);
            pause();
        } else if (eventId == 56) {
            presenter.setAutoClose(false);
            resume();
        }
    }

    @Override
    public void hide() {
        if (redPacketContainer != null) {
            redPacketContainer.hide();
        }

        if (winningDialog != null && winningDialog.isShowing()) {
            winningDialog.dismiss();
            winningDialog.setShouldShow(true);
        } else if (losingDialog != null && losingDialog.isShowing()) {
            losingDialog.dismiss();
            losingDialog.setShouldShow(true);
        }
        redPacketHelper.hide();
    }

    @Override
    public void release() {
        if (redPacketContainer != null) {
            redPacketContainer.reset();
        }
        if (redPacketHelper != null) {
            redPacketHelper.reset();
        }
        resetClickState();

        if (winningDialog != null && winningDialog.isShowing()) {
            winningDialog.dismiss();
        } else if (losingDialog != null && losingDialog.isShowing()) {
            losingDialog.dismiss();
        }

        winningDialog = null;
        losingDialog = null;
    }

    @Override
    public void show() {
        if (presenter.isReady()) {
            return;
        }

        if (presenter.isLoading()) {
            return;
        }

        if (presenter.isExpired()) {
            return;
        }

        // Nothing is restored in portrait; the rain and dialogs stay hidden until a landscape
        // show().
        if (parentLayout != null && !DeviceUtils.isLandscape(parentLayout.getContext())) {
            return;
        }

        if (redPacketContainer != null) {
            redPacketContainer.restore();
            // If the rain closed while hidden, its outcome is delivered now; when clickCount is -1
            // this only resets state.
            if (redPacketContainer.isClosed()) {
                showResult(true);
            }
        }

        if (winningDialog != null && winningDialog.canShow()) {
            winningDialog.setShouldShow(false);
            winningDialog.showDialog(false,false);
        } else if (losingDialog != null && losingDialog.canShow()) {
            losingDialog.setShouldShow(false);
            losingDialog.showDialog(false,false);
        }
        redPacketHelper.show();
    }

    private void initRedPacketContainer() {
        // On either early return redPacketContainer stays null, so every caller re-checks it
        // afterwards.
        if (activity == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initRedPacketContainer mContext is null");
            return;
        }

        parentLayout = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        if (parentLayout == null) {
            DanmakuLog.debug("[danmaku][redpacket]", "initRedPacketContainer parent view null");
            return;
        }

        redPacketContainer = new RedPacketContainer(parentLayout.getContext());
        redPacketContainer.setDanmakuInvokePlayer(invoker);
        parentLayout.addView(redPacketContainer);
        redPacketContainer.setPacketClickListener(new RedPacketContainer.PacketClickListener() {
            @Override
            public void onPacketClick(final int id) {
                // The first tap after a reset to -1 starts counting from 0, so it is recorded as
                // 1.
                if (clickCount == -1) {
                    clickCount = 0;
                }
                clickCount++;
                // Throttle window of a random 1 to 3 seconds, using whole-second integer division.
                // Example: the window is 2 and the last forwarded tap was 1500 ms ago, so
                // 1500/1000 = 1 < 2 and the packet is resolved locally as a miss through
                // showItem(id, null). At 2999 ms the value is 2, which is not below 2, so the tap
                // is forwarded.
                int startDelaySecond = new Random().nextInt(3) + 1;
                if ((System.currentTimeMillis() - lastClickTime) / 1000 < startDelaySecond) {
                    showItem(id, null);
                    return;
                }
                // Only forwarded taps move lastClickTime, so local misses do not extend the
                // window.
                lastClickTime = System.currentTimeMillis();
                presenter.setCountdown(id);
            }

            @Override
            public void onClose(final boolean needToFetchResult) {
                // A close outside landscape, or before the parent exists, is dropped entirely: no
                // result and no onFinish.
                if (parentLayout == null || !(parentLayout != null && DeviceUtils.isLandscape(parentLayout.getContext()))) {
                    return;
                }
                if (clickCount == -1) {
                    clickCount = 0;
                }

                // With no round the lottie id is 0, and the path is whatever getLottiePath returns
                // for it.
                final long lottieId = round == null ? 0 : round.getAfterFallingLottieId();
                String lottiePath = getLottiePath(lottieId);
                DanmakuLog.debug("RedPacketViewController", "showEndingLottie lottiePath is %s; lottieId is %d", lottiePath, lottieId);
                // The ending animation plays only after at least one tap. onEnd and onFail both
                // lead to the same result and onFinish, so listeners are told the rain ended even
                // if the animation cannot play.
                if (clickCount > 0) {
                    redPacketHelper.showCentered(parentLayout, lottiePath, new RedPacketLottieOverlay.AnimationListener2() {
                        @Override
                        public void onStart() {
                            DanmakuLog.debug("RedPacketViewController", "showEndingLottie onStart");
                        }

                        @Override
                        public void onEnd() {
                            DanmakuLog.debug("RedPacketViewController", "showEndingLottie onEnd");

                            showResult(needToFetchResult);

                            notifyListenersEnd();
                        }

                        @Override
                        public void onFail() {
                            DanmakuLog.debug("RedPacketViewController", "showEndingLottie onFail");
                            showResult(needToFetchResult);

                            notifyListenersEnd();
                        }
                    });
                } else {
                    DanmakuLog.debug("RedPacketViewController", "clickRedPacketNum is 0");
                    showResult(needToFetchResult);

                    notifyListenersEnd();
                }
            }
        });
    }

    private void notifyListenersEnd() {
        for (WeakReference<BizCallback> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onFinish();
            }
        }
    }

    private void notifyListenersStart() {
        for (WeakReference<BizCallback> listener : listeners) {
            if (listener.get() != null) {
                listener.get().onReady();
            }
        }
    }

    /**
     * Returns to the no-active-round state and drops collected rewards.
     */
    private void resetClickState() {
        clickCount = -1;
        packetMap.clear();
    }

    @Override
    public void reset() {
        if (parentLayout == null && activity != null) {
            parentLayout = activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        }
        if (parentLayout == null) {
            DanmakuLog.debug("RedPacketViewController", "startPlayRedPacketRain parent null");
            return;
        }
        if (redPacketContainer == null) {
            initRedPacketContainer();
        }
        resetClickState();
        clickCount = 0;
        parentLayout.bringChildToFront(redPacketContainer);

        notifyListenersStart();

        long lottieId = round == null ? 0 : round.getBeforeFallingLottieId();
        String lottiePath = getLottiePath(lottieId);
        DanmakuLog.debug("RedPacketViewController", "startPlayRedPacketRain lottiePath is %s; lottieId is %d", lottiePath, lottieId);
        rainPlaying = true;
        redPacketHelper.hideNotification();
        redPacketHelper.showBanner(parentLayout, lottiePath, new RedPacketLottieOverlay.AnimationListener2() {
            @Override
            public void onStart() {
                DanmakuLog.debug("RedPacketViewController", "startPlayRedPacketRain onStart");
            }

            @Override
            public void onEnd() {
                DanmakuLog.debug("RedPacketViewController", "startPlayRedPacketRain onEnd");
                if (redPacketContainer != null) {
                    redPacketContainer.start();
                    if (com.iqiyi.danmaku.util.ViewUtils.isPortrait(activity)) {
                        redPacketContainer.hide();
                    }
                }
            }

            @Override
            public void onFail() {
                DanmakuLog.debug("RedPacketViewController", "startPlayRedPacketRain onFail");
                if (redPacketContainer != null) {
                    redPacketContainer.start();
                    if (com.iqiyi.danmaku.util.ViewUtils.isPortrait(activity)) {
                        redPacketContainer.hide();
                    }
                }
            }
        });
    }

    public void pause() {
        // While the presenter reports ready, only the container countdown is paused; dialogs and
        // the overlay are left alone.
        if (presenter.isReady()) {
            if (redPacketContainer != null) {
                redPacketContainer.pauseCountdown();
            }
            return;
        }

        // The parent exists here because dialogs are created only from showResult, which runs
        // after the container was built inside the parent. Only the winning dialog is flagged for
        // reshow; the losing one reappears on resume only if its canShow() allows.
        if (winningDialog != null && winningDialog.isShowing()) {
            winningDialog.dismiss();
            winningDialog.setShouldShow(true);
            PromptUtils.showToastResource(parentLayout.getContext(), R.string.player_danmaku_redpacket_windlg_pause_tips);
        } else if (losingDialog != null && losingDialog.isShowing()) {
            losingDialog.dismiss();
            PromptUtils.showToastResource(parentLayout.getContext(), R.string.player_danmaku_redpacket_losedlg_pause_tips);
        }
        if (redPacketContainer != null) {
            redPacketContainer.pause();
        }
        redPacketHelper.pause();
    }

    public void resume() {
        // Mirrors pause(). Ready, loading and expired states skip the full resume, and portrait
        // resumes only the countdown, leaving the rain and dialogs paused.
        if (presenter.isReady()) {
            if (redPacketContainer != null) {
                redPacketContainer.resumeCountdown();
            }
            return;
        }

        if (presenter.isLoading()) {
            return;
        }

        if (presenter.isExpired()) {
            return;
        }

        if (parentLayout != null && !DeviceUtils.isLandscape(parentLayout.getContext())) {
            if (redPacketContainer != null) {
                redPacketContainer.resumeCountdown();
            }
            return;
        }
        if (redPacketContainer != null) {
            redPacketContainer.resume();
        }
        if (winningDialog != null && winningDialog.canShow() && !presenter.isReady()) {
            winningDialog.showDialog(false,false);
        } else if (losingDialog != null && losingDialog.canShow()) {
            losingDialog.setShouldShow(false);
            losingDialog.showDialog(false,false);
        }
        redPacketHelper.resume();
    }

    @Override
    public void dismiss() {
        // Clears the prediction flag and the container's notice; a notification playing in the
        // Lottie overlay is not stopped here.
        DanmakuLog.debug("RedPacketViewController", "hidePredictNotice");
        predictShowing = false;
        if (redPacketContainer != null) {
            redPacketContainer.hideNotification();
        }
    }

    @Override
    public void refresh() {
        // Re-runs the presenter's display decision by dismissing and then showing again.
        presenter.dismiss();
        presenter.show();
    }

    private void showLosingDialog(int count) {
        // A new dialog replaces any earlier reference. PlayerEvent 231 is posted to the player on
        // every result dialog, and the listeners attached afterwards keep rainPlaying in step with
        // later shows and dismissals.
        losingDialog = new NotWinningDialog(activity, sideView, round);
        losingDialog.setInvoker(invoker);
        losingDialog.showDialog(false,true);
        PlayerEvent event = new PlayerEvent(231);
        invoker.postEvent(event);
        resetClickState();
        losingDialog.setOnDismissListener(dismissListener);
        losingDialog.setOnShowListener(showListener);
    }

    @Override
    public boolean isShowing() {
        // True while a prediction Lottie is pending or a rain or result dialog is active.
        return predictShowing || rainPlaying;
    }

    public void setSideView(SideViewController sideView) {
        this.sideView = sideView;
    }

    public void addListener(BizCallback callback) {
        // Null callbacks are ignored; adding the same callback twice makes it notified twice.
        if (callback != null) {
            listeners.add(new WeakReference<>(callback));
        }
    }

    public void setLottieSyncHelper(LottieSyncHelper lottieSyncHelper) {
        this.lottieSyncHelper = lottieSyncHelper;
    }

    public void setInvoker(IDanmakuInvoker invoker) {
        // Existing dialogs get the new invoker only when a container exists, the same condition
        // bindData uses.
        this.invoker = invoker;
        if (redPacketContainer != null) {
            redPacketContainer.setDanmakuInvokePlayer(invoker);
        }
        if (redPacketContainer != null && winningDialog != null) {
            winningDialog.setInvoker(invoker);
        }
        if (redPacketContainer != null && losingDialog != null) {
            losingDialog.setInvoker(invoker);
        }
    }

    private void showWinningDialog(int count, Map<String, List<RewardItem>> packetMap) {
        // Rewards are shown from packetMap, which resetClickState clears right after the call.
        winningDialog = new WinningDialog(activity, sideView, round);
        winningDialog.setInvoker(invoker);
        winningDialog.showResult(packetMap);
        PlayerEvent event = new PlayerEvent(231);
        invoker.postEvent(event);
        resetClickState();
        winningDialog.setOnDismissListener(dismissListener);
        winningDialog.setOnShowListener(showListener);
    }

    /**
     * Ends the rain state once a result dialog closes, so isShowing() becomes false unless a
     * prediction is pending.
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            DanmakuLog.debug("[danmaku][redpacket]", "onDismiss");
            rainPlaying = false;
        }
    };

    private DialogInterface.OnShowListener showListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            DanmakuLog.debug("[danmaku][redpacket]", "onShow");
            rainPlaying = true;
        }
    };

    private void showResult(boolean needToFetchResult) {
        // Decision order: presenter ready or clickCount -1 only resets; 0 shows the end toast and
        // stops the rain. Otherwise rewards win. Example: 3 taps with {"5": [item]} gives the
        // winning dialog; 3 taps, an empty map and needToFetchResult true gives the losing dialog;
        // with false nothing is shown, but state is still cleared.
        if (presenter.isReady()) {
            resetClickState();
            return;
        }

        if (clickCount == -1) {
            resetClickState();
            return;
        }
        if (clickCount == 0) {
            PromptUtils.showToastResource(parentLayout.getContext(), R.string.player_danmaku_redpacket_end);
            resetClickState();
            rainPlaying = false;
            return;
        }
        if (packetMap.size() > 0) {
            showWinningDialog(clickCount, packetMap);
        } else if (needToFetchResult) {
            showLosingDialog(clickCount);
        }
        resetClickState();
    }

    public void setPresenter(RedPacketPresenter2 presenter) {
        // bindView links the presenter back to this view, so this must run before events or
        // container callbacks reach the presenter.
        this.presenter = presenter;
        presenter.bindView(this);
    }

    @Override
    public void showPredictNotice(final RedPacketRound.PredictConfig config) {
        if (redPacketContainer == null) {
            initRedPacketContainer();
        }

        if (redPacketContainer != null) {
            if (config == null || config.getNotificationLottieId() == 0) {
                DanmakuLog.debug("RedPacketViewController", "showPredictNotice");
                redPacketContainer.showNotification(config);
            } else {
                predictShowing = true;
                final long id = config.getNotificationLottieId();
                String lottiePath = getLottiePath(id);
                DanmakuLog.debug("RedPacketViewController", "showPredictNotice lottiePath is %s; lottieId is %d", lottiePath, id);
                if (TextUtils.isEmpty(lottiePath)) {
                    DanmakuLog.debug("RedPacketViewController", "lottiePath is null,show original notice");
                    predictShowing = false;
                    redPacketContainer.showNotification(config);
                    return;
                }
                redPacketHelper.showNotification(parentLayout, lottiePath, new RedPacketLottieOverlay.AnimationListener2() {
                    @Override
                    public void onStart() {
                        DanmakuLog.debug("RedPacketViewController", "showPredictNotice onStart");
                    }

                    @Override
                    public void onEnd() {
                        predictShowing = false;
                        DanmakuLog.debug("RedPacketViewController", "showPredictNotice onEnd");
                    }

                    @Override
                    public void onFail() {
                        predictShowing = false;
                        DanmakuLog.debug("RedPacketViewController", "showPredictNotice onFail");
                        redPacketContainer.showNotification(config);
                    }
                });
            }
        }
    }

    /**
     * Returns null when no sync helper is set or it has no config for the id; otherwise it returns
     * the config's local file path.
     */
    private String getLottiePath(long lottieId) {
        String lottiePath = null;
        if (lottieSyncHelper != null) {
            LottieConfigBean bean = lottieSyncHelper.getLottieConfig2(lottieId);
            if (bean != null) {
                lottiePath = bean.getLocalPath();
            }
        }
        return lottiePath;
    }

    @Override
    public void bindData(RedPacketRound round, RedPacketEvent.FallingConfig fallingConfig) {
        this.round = round;

        if (redPacketContainer == null) {
            initRedPacketContainer();
        }

        if (redPacketContainer != null) {
            redPacketContainer.setRound(round, fallingConfig);
        }
        if (redPacketContainer != null && winningDialog != null) {
            winningDialog.setInvoker(invoker);
        }
        if (redPacketContainer != null && losingDialog != null) {
            losingDialog.setInvoker(invoker);
        }
    }

    @Override
    public void showItem(int packetId, RewardItem rewardItem) {

        if (rewardItem != null) {
            addPacket(rewardItem);
            delayClickPacket(packetId, true);
        } else {
            delayClickPacket(packetId, false);
        }
    }

    /**
     * Items with equal display values share one list, so two "10" items give one key holding two
     * entries.
     */
    private void addPacket(RewardItem item) {
        String key = item.getDisplayValue();
        List<RewardItem> list = packetMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            packetMap.put(key, list);
        }
        list.add(item);
    }

    /**
     * This does nothing when the container was never built; otherwise the update runs on the
     * container's message queue after 100 ms.
     */
    private void delayClickPacket(final int packetId, final boolean chosen) {
        if (redPacketContainer != null) {
            redPacketContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    redPacketContainer.updatePacketById(packetId, chosen);
                }
            }, 100);
        }
    }

    @Override
    public void setProgress(int percent) {
        if (redPacketContainer != null) {
            redPacketContainer.close(true);
        }
    }
}
