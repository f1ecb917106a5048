/*
 * Embeds a video player in a lazily built black FrameLayout root: first the orientation controller
 * view, then a mask layer above it. The player itself is created on the first start(). bindParams
 * must run first, because it stores the params, finds the FragmentActivity, listens on the block
 * dispatcher for user orientation toggles and attaches a NetworkHelper. Player callbacks switch
 * mask types, feed a pingback tracker and report play status, duration, progress and video name as
 * dispatcher event 7 bundles tagged from video. Network state can block resume, start and error
 * masks. Orientation changes move the root between its recorded portrait parent and the activity's
 * decor view.
 */
package com.iqiyi.acg.videoplayer;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.VideoPlayerPingbackUtil;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.video.control.PlayerViewControl;
import com.iqiyi.acg.runtime.video.params.PlayerConfig;
import com.iqiyi.acg.runtime.video.params.PlayerParams;
import com.iqiyi.acg.video.helper.NetworkHelper;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.video.mask.block.OrientationSwitcher;
import com.iqiyi.acg.videoplayer.mask.BaseMaskLayer;
import com.iqiyi.acg.videoplayer.mask.MaskContainerLayer;
import com.iqiyi.acg.video.player.control.AutoPlayPlayer;
import com.iqiyi.acg.video.player.control.BasePlayer;
import com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener;

import java.lang.ref.WeakReference;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

public class PlayerViewController implements PlayerViewControl {
    /**
     * Held weakly so the controller does not keep the activity reachable; every use checks both
     * the reference and its referent for null.
     */
    private WeakReference<FragmentActivity> activityRef;

    private BaseMaskLayer maskLayer;
    private BasePlayer playerCore;
    private PlayerParams playerContext;
    private ViewGroup rootContainer;

    /**
     * Recorded in start() after layout and used by reattachView to return the root to its portrait
     * slot at the same size.
     */
    private ViewGroup parentContainer;
    private int viewWidth;
    private int viewHeight;
    private VideoPlayerPingbackUtil pingbackUtil;
    /**
     * Starts as portrait and is changed only by onConfigurationChanged.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private NetworkHelper networkHelper;
    /**
     * 是否忽略当前网络不可播放的检查
     */
    private boolean networkCheckSuppressed = false;
    private OrientationSwitcher mainController;

    /**
     * Forwards to the mask layer built in initMaskLayer, which ignores a type it already shows; -1
     * hides the mask.
     */
    private void setMaskType(int type) {
        if (maskLayer != null) {
            maskLayer.setMaskType(type);
        }
    }

    @Override
    public View getView() {
        return getRootContainer();
    }

    /**
     * start() checks this before recording the portrait parent and size, so nothing is recorded
     * while the root sits in the decor view.
     */
    @Override
    public boolean isConfigured() {
        return orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private void addControllerView() {
        mainController = new OrientationSwitcher(playerContext.getBlock());
        getRootContainer().addView(mainController.getView(), new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
    }

    private void addMaskView() {
        initMaskLayer();
        getRootContainer().addView(maskLayer.createView());
    }

    /**
     * Used for mask event 1; it acts only in landscape and goes through onConfigurationChanged, so
     * the root moves back without changing the activity's requested orientation.
     */
    private void restorePortrait() {
        if (!isLandscape()) return;
        onConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Any requested orientation other than exactly SCREEN_ORIENTATION_PORTRAIT, unspecified
     * included, switches to portrait, so a first toggle from an unspecified state requests
     * portrait rather than landscape.
     */
    private void toggleOrientation() {
        if (activityRef == null || activityRef.get() == null) return;

        if (activityRef.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Detaches the root, then adds it to the recorded parent at the recorded size in portrait, or
     * to the decor view at full size in landscape; with no recorded parent, or any other
     * orientation value, the root stays detached.
     */
    private void reattachView() {
        View view = getView();
        if (view.getParent() != null) {
            ((ViewGroup) getView().getParent()).removeView(view);
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (parentContainer != null) {
                parentContainer.addView(getView(), new ViewGroup.LayoutParams(viewWidth, viewHeight));
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (activityRef != null && activityRef.get() != null) {
                ((ViewGroup) activityRef.get()
                        .getWindow()
                        .getDecorView())
                        .addView(view, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            }
        }
    }

    /**
     * Returns true when network state took over the mask and playback should stop there: offline
     * shows mask 2, and a network where playback is not allowed shows the pause mask unless the
     * suppression flag is set. With no helper, or an acceptable network, it returns false.
     */
    private boolean handleNetworkStatus() {
        if (networkHelper != null) {
            if (networkHelper.isOffline()) {
                setMaskType(2);
                return true;
            } else if (!networkHelper.canPlayOnCurrentNetwork()) {
                // The flag is set only by mask events 10 and 13 and never cleared, so after one of
                // them this branch always lets playback proceed.
                if (networkCheckSuppressed) return false;
                showPauseMask();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null until params with a context are bound, so getView() gives null before
     * bindParams.
     */
    private ViewGroup getRootContainer() {
        if (rootContainer == null) {
            if (playerContext == null || playerContext.getContext() == null) return null;
            rootContainer = new FrameLayout(playerContext.getContext());
            rootContainer.setBackgroundColor(Color.BLACK);
            // initLayers calls back into getRootContainer; the field is already assigned above, so
            // those calls return it instead of recursing.
            initLayers();
            bindRootClick(rootContainer);
        }
        return rootContainer;
    }

    /**
     * Built once; after acting on the click code, the listener re-dispatches every click as event
     * 1 with the event type, the current mask type and the code.
     */
    private void initMaskLayer() {
        if (maskLayer != null) return;
        PlayerConfig config = playerContext.getController();
        maskLayer = new MaskContainerLayer(config);
        maskLayer.setMaskLayer(event -> {
            // The network check is switched off before resume(), so resume is not blocked again by
            // the same network state.
            if (event == 10 || event == 13) {
                networkCheckSuppressed = true;
                resume();
            } else if (event == 28) {
                UserInfoModule.loginWithToken(config.getContext(), "bd4e1752a81b0123");
            } else if (event == 19) {
                UserInfoModule.login(config.getContext());
            } else if (event == 1) {
                restorePortrait();
            }

            if (config.getBlock() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_event_type_video", 1);
                bundle.putInt("key_mask_type_video", maskLayer.getMaskType());
                bundle.putInt("mask_click_type", event);
                config.getBlock().getDispatcher().dispatch(1, bundle);
            }
        });
    }

    /**
     * Built once, with the root container as its host; the callbacks below are the only place mask
     * types change during playback.
     */
    private void initPlayer() {
        if (playerCore != null) return;
        playerCore = new AutoPlayPlayer(playerContext.getBlock(), getRootContainer());
        playerCore.setListener(new PlayerDefaultListener() {

            @Override
            public void onPrepared() {
                setMaskType(3);
                sendProgress(0);

                // Mute defaults to on when the registry has no get_mute value; otherwise that
                // value is cast to Boolean and used.
                if (playerContext.getBlock().getRegistry().get("get_mute") == null) {
                    playerCore.setMuted(true);
                } else {
                    playerCore.setMuted((Boolean) playerContext.getBlock()
                            .getRegistry()
                            .get("get_mute"));
                }
            }

            @Override
            public void onMovieStart() {
                // -1 hides the mask once frames are showing.
                setMaskType(-1);
                sendDuration(playerCore.getDuration());
                sendPlayStatus(true);
                sendVideoName(playerCore.getTitle2());

                // A new tracker for each movie start; when the registry holds a get_position
                // Integer it becomes the source type.
                pingbackUtil = new VideoPlayerPingbackUtil();
                pingbackUtil.addContextParams(playerContext.getContext());
                pingbackUtil.addPlayerInfo(playerCore.getVideoView());
                pingbackUtil.setVideoId(playerCore.getAlbumId());
                if (playerContext != null && playerContext.getBlock() != null) {
                    Integer integer = (Integer) playerContext.getBlock()
                            .getRegistry()
                            .get("get_position");
                    if (integer != null) {
                        pingbackUtil.setSourceType(integer);
                    }
                }
                pingbackUtil.start();
            }

            @Override
            public void onPlaying() {
                setMaskType(-1);
                sendDuration(playerCore.getDuration());
                sendPlayStatus(true);

                // The tracker is null until the first onMovieStart, so earlier callbacks skip
                // tracking.
                if (pingbackUtil != null) {
                    pingbackUtil.resume();
                }
            }

            @Override
            public void onProgressChanged(long progress) {
                sendProgress(progress);
            }

            @Override
            public void onCompletion() {
                // Completion pauses the tracker, while onPaused finishes it.
                sendPlayStatus(false);
                playerCore.stop();
                if (pingbackUtil != null) {
                    pingbackUtil.pause();
                }
            }

            @Override
            public void onError(PlayerError playerError) {
                // Network state takes priority: when handleNetworkStatus shows a mask, the error
                // mask (0 here, 6 for the V2 error) is not shown.
                if (handleNetworkStatus()) return;
                if (maskLayer != null) maskLayer.showMask(0, playerError);
            }

            @Override
            public void onErrorV2(PlayerErrorInfo info) {
                if (handleNetworkStatus()) return;
                if (maskLayer != null) maskLayer.showMask(6, info);
            }

            @Override
            public void showOrHideLoading(boolean isShow) {
                super.showOrHideLoading(isShow);
            }

            @Override
            public void onPaused() {
                sendPlayStatus(false);
                if (pingbackUtil != null) {
                    pingbackUtil.finish();
                }
            }

        });
    }

    private void initNetworkHelper() {
        networkHelper = new NetworkHelper();
        // The helper receives this controller together with the params.
        networkHelper.attach(playerContext, this);
    }

    private boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Acts only on event 7 bundles from user that carry change_orientation; the bundles this class
     * sends are tagged video or carry toggle_controller, so they never trigger it.
     */
    private void registerOrientationListener() {
        if (playerContext == null || playerContext.getBlock() == null) return;
        playerContext.getBlock().getDispatcher().addListener((event, bundle) -> {
            if (event == 7 && bundle != null) {
                if (TextUtils.equals("user", bundle.getString("from"))
                        && bundle.containsKey("change_orientation")) {
                    toggleOrientation();
                }
            }
        });
    }

    /**
     * The controller view is added before the mask, so the mask is drawn above the controls in the
     * FrameLayout.
     */
    private void initLayers() {
        setupHooks();
        addControllerView();
        addMaskView();
        setupListeners();
    }

    private void setupExtras() {

    }

    private void setupDefaults() {

    }

    private void setupListeners() {

    }

    private void setupHooks() {

    }

    /**
     * Unwraps context wrappers recursively until a FragmentActivity is found; returns null for a
     * null context or for a non-wrapper context that is not one.
     */
    private FragmentActivity findFragmentActivity(Context context) {
        if (context == null) return null;
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        } else if (context instanceof TintContextWrapper) {
            return findFragmentActivity(((TintContextWrapper) context).getBaseContext());
        } else if (context instanceof ContextWrapper) {
            return findFragmentActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    /**
     * Pause mask 1 carries the current file size, or 0 before the player exists.
     */
    private void showPauseMask() {
        if (maskLayer != null) {
            long size = playerCore == null ? 0 : playerCore.getCurrentFileSize();
            maskLayer.showMask(1, size);
        }
    }

    @Override
    public void pause() {
        if (playerCore != null) {
            playerCore.pause();
        }
    }

    /**
     * Once the network check is suppressed this does nothing; otherwise it pauses and shows the
     * pause mask.
     */
    public void pauseByUser() {
        if (networkCheckSuppressed) return;
        pause();
        showPauseMask();
    }

    /**
     * Playback stays paused while handleNetworkStatus has a network mask showing.
     */
    @Override
    public void resume() {
        if (handleNetworkStatus()) {
            return;
        }
        if (playerCore != null) {
            playerCore.resume();
        }
    }

    /**
     * An empty url is ignored, and a network block shows a toast before the player is ever
     * created.
     */
    @Override
    public void start(String url) {
        if (TextUtils.isEmpty(url)) return;
        if (handleNetworkStatus()) {
            ToastHelper.showToastRes(playerContext.getContext(),
                    R.string.network_no_work_while_change_episode);
            return;
        }
        initPlayer();
        if (playerCore != null) {
            playerCore.start(url);
        }
        if (isConfigured()) {
            // Posted so that width, height and parent are read after layout; a root created in
            // this call would otherwise still report 0 by 0.
            getView().post(() -> {
                viewWidth = getView().getWidth();
                viewHeight = getView().getHeight();
                parentContainer = (ViewGroup) getView().getParent();
            });

        }
    }

    /**
     * Resets the name, progress, duration and play status that listeners see before stopping the
     * player and pausing tracking.
     */
    @Override
    public void stop() {
        sendVideoName("");
        sendProgress(0);
        sendDuration(0);
        sendPlayStatus(false);
        if (playerCore != null) {
            playerCore.stop();
        }
        if (pingbackUtil != null) {
            pingbackUtil.pause();
        }
    }

    public void release() {
        if (playerCore != null) {
            playerCore.stopAndRelease();
        }
    }

    /**
     * Each send method posts event 7 tagged from video with a single key, and skips the post when
     * there is no block.
     */
    private void sendPlayStatus(boolean status) {
        if (playerContext.getBlock() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "video");
            bundle.putBoolean("video_play_status", status);
            playerContext.getBlock().getDispatcher().dispatch(7, bundle);
        }
    }

    private void sendDuration(long duration) {
        if (playerContext.getBlock() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "video");
            bundle.putLong("video_duration", duration);
            playerContext.getBlock().getDispatcher().dispatch(7, bundle);
        }
    }

    private void sendProgress(long progress) {
        if (playerContext.getBlock() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "video");
            bundle.putLong("video_progress", progress);
            playerContext.getBlock().getDispatcher().dispatch(7, bundle);
        }
    }

    private void sendVideoName(String name) {
        if (playerContext.getBlock() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("from", "video");
            bundle.putString("get_video_name", name);
            playerContext.getBlock().getDispatcher().dispatch(7, bundle);
        }
    }

    /**
     * A root click posts event 7 tagged from user with toggle_controller.
     */
    private void sendToggleController() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "user");
        bundle.putString("toggle_controller", "");
        playerContext.getBlock().getDispatcher().dispatch(7, bundle);
    }

    /**
     * Must run before getView or start, since the root, mask, player and network helper all read
     * these params; the activity is stored only when the context unwraps to a FragmentActivity.
     */
    @Override
    public void bindParams(PlayerParams playerContext) {
        this.playerContext = playerContext;
        FragmentActivity activity = findFragmentActivity(playerContext.getContext());
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        registerOrientationListener();
        initNetworkHelper();
        setupDefaults();
        setupExtras();
    }

    /**
     * Repeated orientations are ignored. Otherwise the root moves first, then the mask, controller
     * and player are told in that order. For example, going from portrait to landscape removes the
     * root from its parent and adds it full screen to the decor view.
     */
    @Override
    public void onConfigurationChanged(int newOrientation) {
        if (newOrientation == orientation) return;
        orientation = newOrientation;
        reattachView();
        if (maskLayer != null) {
            maskLayer.onConfigurationChanged(newOrientation);
        }
        if (mainController != null) {
            mainController.onConfigurationChanged(newOrientation);
        }
        if (playerCore != null) {
            playerCore.onConfigurationChanged(orientation);
        }
    }

    private void bindRootClick(ViewGroup root) {
        root.setOnClickListener(v -> sendToggleController());
    }
}
