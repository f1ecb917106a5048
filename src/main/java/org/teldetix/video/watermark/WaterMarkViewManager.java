/*
 * Coordinates two watermark image views in the player container, a portrait view and a VR view.
 * show requests record ids in a list and an id-to-type map (type 1 from showPortrait, type 2 from
 * showVr), and onPlayerEvent removes them again. getLogoHiddenState merges the first recorded type
 * with the album's logo_hidden list into a state from 0 to 3; setVisible, setController and
 * setDrawables use that state to decide which view shows. canBeVisible gates showing on ad mode,
 * audio-only config, the album flag and the controller mode, while the surface and video size
 * callbacks compute a shared scale for both views. showPortrait, showVr and setVisible post their
 * work to the main looper, so it runs after the caller returns and in posting order.
 */
package org.teldetix.video.watermark;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerViewController;
import com.iqiyi.videoview.player.IWaterMarkController;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.velreren.context.QyContext;

public class WaterMarkViewManager {
    private static final String TAG = "WaterMarkViewMgr ";

    private PlayerViewController player;
    private IWaterMarkController controller;

    /**
     * Bound in initPortraitView, showOrHide or setDrawables; while it is null, the methods that
     * use it skip it.
     */
    private WaterMarkImageView portraitView;
    /**
     * Created only by initVrView.
     */
    private WaterMarkImageView vrView;
    //竖版水印是否开启
    private boolean isEnabled = true;
    //是否是VR模式
    private boolean isVrMode = false;
    //video size
    private int videoWidth = 0;
    /**
     * Together with videoWidth, holds the video size fitted to the screen by onVideoSizeChanged,
     * not the raw size, so updateScale compares sizes at screen scale.
     */
    private int videoHeight = 0;
    //水印缩放比例
    private float scale = 0f;
    //需要显示水印的id集合
    private ArrayList<Integer> visibleIds = new ArrayList<>();
    //记录水印id和类型
    private HashMap<Integer, Integer> idTypes = new HashMap<>();

    /**
     * True when the video's width/height ratio is below 1; it selects the minimum scale in
     * updateScale.
     */
    private boolean isVerticalVideo;

    /**
     * Last surface size larger than 1 from onSurfaceChanged; a VR view created later starts with
     * this size.
     */
    private int surfaceWidth, surfaceHeight;

    private boolean isLandscape;

    /**
     * The show and hide runnables run on the main thread through this handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public WaterMarkViewManager(PlayerViewController player) {
        this.player = player;
    }

    /**
     * The top-margin percentage goes to both views, while the minimum top margin goes only to the
     * portrait view.
     */
    public void applyConfig(QYPlayerControlConfig controlConfig) {
        if (controlConfig == null) {
            return;
        }
        if (portraitView != null) {
            portraitView.setTopMarginPercentage(controlConfig.getTopMarginPercentage());
        }
        if (vrView != null) {
            vrView.setTopMarginPercentage(controlConfig.getTopMarginPercentage());
        }
        if (portraitView != null) {
            portraitView.setMinWaterMarkTopMarginDp(controlConfig.getMinWaterMarkTopMarginDp());
        }
    }

    /**
     * The flag is also stored so that a later initPortraitView applies it; the VR view gets its
     * orientation from initVrView instead.
     */
    public void setLandscape(int widthDp, int heightDp, boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (portraitView != null) {
            portraitView.setIsLandscape(isLandscape);
            portraitView.updateShowSize(widthDp, heightDp);
        }
    }

    /**
     * True only when the second control config exists and getOnlyPlayAudio returns 1.
     */
    private boolean isAudioOnly() {
        return player.getControlConfig2() != null && player.getControlConfig2().getOnlyPlayAudio() == 1;
    }

    public void setCustomMargin(int leftDp, int topDp, int rightDp, int bottomDp) {
        if (portraitView != null) {
            portraitView.setCustomWaterMarkMargin(leftDp, topDp, rightDp, bottomDp);
        }
    }

    public void setWaterMarkStyle(boolean isPortrait, int containerWidthDp, int containerHeightDp) {
        if (portraitView != null) {
            portraitView.onPipModeChangedDp(isPortrait, containerWidthDp, containerHeightDp);
        }
    }

    public void setPipMode(boolean isPipMode) {
        if (portraitView != null) {
            portraitView.onPipModeChanged(isPipMode);
        }
    }

    /**
     * Does nothing until all four sizes exceed 1. The scale is surface width divided by the fitted
     * video width, capped at 1 so the watermark never grows, then raised to at least 0.5 for
     * vertical video or 0.74 otherwise. Example: surface 540 over width 1080 gives 0.5; a
     * horizontal video raises it to 0.74, while a vertical one keeps 0.5.
     */
    private void updateScale(boolean isVideo) {
        if (videoWidth > 1 && videoHeight > 1 && surfaceWidth > 1 && surfaceHeight > 1) {
            //定义缩放比例
            float screenRatio = surfaceWidth * 1.0f / videoWidth;
            scale = screenRatio;
            //默认不放大场景
            if (scale > 0) {
                scale = Math.min(scale, 1);
                //限制水印最小缩放比例
                if (isVerticalVideo) {
                    scale = Math.max(scale, 0.5f);
                } else {
                    scale = Math.max(scale, 0.74f);
                }
            }
            if (portraitView != null) {
                portraitView.setScaleRatio(scale, isVideo);
            }
            if (vrView != null) {
                vrView.setScaleRatio(scale, isVideo);
            }
        }
    }

    /**
     * Cancels pending switches on both views and clears the VR flag; the views' visibility is left
     * unchanged.
     */
    public void hideAll() {
        if (portraitView != null) {
            portraitView.cancelScheduledSwitch();
        }
        if (vrView != null) {
            vrView.cancelScheduledSwitch();
        }
        isVrMode = false;
    }


    /**
     * The VR view is looked up only once and receives the last known surface size when first
     * found. Every call then sets the VR type, orientation, player and top margin, and makes the
     * view INVISIBLE until a show request.
     */
    public void initVrView(boolean isLandscape) {
        if (vrView == null) {
            vrView = player.getContainer().findViewById(R.id.play_watermark_vr);
            if (vrView != null) {
                vrView.onSurfaceSizeChanged(surfaceWidth, surfaceHeight);
            }
        }
        if (vrView != null) {
            vrView.setVRType(true);
            vrView.setIsLandscape(isLandscape);
            vrView.setVideoModel(player);
            vrView.setVisibility(View.INVISIBLE);
            // 设置vr水印的顶部边距
            vrView.setTopMarginPercentage(player.getControlConfig2().getTopMarginPercentage());
        }
    }

    /**
     * The event's id is removed before the checks, so setVisible recomputes the hidden state from
     * the remaining ids. Showing also requires isEnabled, which only showOrHide changes.
     */
    public void onPlayerEvent(int eventType) {
        removeId(eventType);
        if (!canBeVisible()) {
            return;
        }
        if (isEnabled) {
            setVisible(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier reference and copies the stored landscape flag, so a setLandscape call
     * made before this still applies.
     */
    public void initPortraitView() {
        portraitView = player.getContainer().findViewById(R.id.play_watermark_portrait);
        if (portraitView != null) {
            portraitView.setVideoModel(player);
            portraitView.setIsLandscape(isLandscape);
            final QYPlayerControlConfig controlConfig = player.getControlConfig2();
            portraitView.setTopMarginPercentage(controlConfig.getTopMarginPercentage());
            portraitView.setMinWaterMarkTopMarginDp(controlConfig.getMinWaterMarkTopMarginDp());
        }
    }

    /**
     * If the album flag is off or player info is missing, the views become GONE and isEnabled is
     * left unchanged. Otherwise isEnabled stores the request, and the views are shown only if both
     * the request and canBeVisible allow it.
     */
    public void showOrHide(boolean show) {
        PlayerLog.logErrorFormatted("PLAY_SDK_WATER_MARK", TAG, "showOrHiddenWaterMarkView:", show);
        PlayerInfo playerInfo = player != null && player.getPlayerInfo() != null ? player.getPlayerInfo() : null;
        if (playerInfo == null || playerInfo.getAlbumInfo() == null || !playerInfo.getAlbumInfo().isShowWaterMark()) {
            setVisible(View.GONE);
            return;
        }
        isEnabled = show;
        if (portraitView == null) {
            portraitView = player.getContainer().findViewById(R.id.play_watermark_portrait);
        }
        setVisible(!canBeVisible() || !show ? View.GONE : View.VISIBLE);
    }


    /**
     * Sizes of 1 or less are ignored, keeping the last valid size and scale; the scale is then
     * recomputed with isVideo set to false.
     */
    public void onSurfaceChanged(int width, int height) {
        PlayerLog.logDebugFormatted("PLAY_SDK_WATER_MARK", TAG, " onSurfaceChange width:", width, "; height:", height);
        if (width <= 1 || height <= 1) {
            return;
        }
        surfaceWidth = width;
        surfaceHeight = height;

        updateScale(false);
        if (portraitView != null) {
            portraitView.onSurfaceSizeChanged(width, height);
        }
        if (vrView != null) {
            vrView.onSurfaceSizeChanged(width, height);
        }
    }

    /**
     * The raw size decides only whether the video is vertical. The stored size is the video fitted
     * into the screen, so updateScale can compare it with the surface.
     */
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        PlayerLog.logDebugFormatted("PLAY_SDK_WATER_MARK",
                TAG, " onBaseVideoSizeChanged videoWidth:", videoWidth, "; videoHeight:", videoHeight);
        if (videoWidth <= 1 || videoHeight <= 1) {
            return;
        }

        float videoSizeRatio = videoWidth * 1.0f / videoHeight;
        isVerticalVideo = videoSizeRatio < 1;

        if (portraitView != null) {
            portraitView.setVerticalVideo(isVerticalVideo);
        }
        if (vrView != null) {
            vrView.setVerticalVideo(isVerticalVideo);
        }
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        //按屏幕长短边等比换算视频尺寸
        int biggerSize, smallerSize;
        // The screen's long and short sides are used whatever the current orientation.
        int height = DeviceUtils.getScreenHeight(QyContext.getAppContext());
        int width = DeviceUtils.getScreenWidth(QyContext.getAppContext());
        if (height >= width) {
            biggerSize = height;
            smallerSize = width;
        } else {
            biggerSize = width;
            smallerSize = height;
        }
        // For wide video, an aspect wider than the screen fits the long side; otherwise the video
        // fits the short side. Example: screen 2400x1080 (about 2.22) and video 1920x1080 (about
        // 1.78) give height 1080 and width 1920.
        if (videoSizeRatio > 1) {
            double changePlayer = biggerSize * 1.0f / smallerSize;
            if (videoSizeRatio > changePlayer) {
                this.videoWidth = biggerSize;
                this.videoHeight = (int) (biggerSize / videoSizeRatio);
            } else {
                this.videoHeight = smallerSize;
                this.videoWidth = (int) (smallerSize * videoSizeRatio);
            }
        } else {
            // For tall or square video the short/long ratio is used. Example: video 720x1280
            // (0.5625) against 1080/2400 = 0.45 gives width 1080 and height 1080/0.5625 = 1920.
            double changePlayer = smallerSize * 1.0f / biggerSize;
            if (videoSizeRatio > changePlayer) {
                this.videoWidth = smallerSize;
                this.videoHeight = (int) (smallerSize / videoSizeRatio);
            } else {
                this.videoHeight = biggerSize;
                this.videoWidth = (int) (biggerSize * videoSizeRatio);
            }
        }
        updateScale(true);
    }

    /**
     * Starts from the album's parsed logo_hidden state and the type of the first recorded id (0 if
     * there is none). When a type is recorded and differs from the album state, the result is: the
     * type if the album state is 0; 3 if the album state is 1 or 2 and the type is the other of 1
     * and 2; 3 if the album state is 3; otherwise 0. Example: album state 1 with a recorded showVr
     * type 2 gives 3.
     */
    private int getLogoHiddenState() {
        int logoHiddenState = 0;
        //默认无屏蔽
        if (player != null && player != null && player.getPlayerInfo() != null
                && player.getPlayerInfo().getAlbumInfo() != null
                && player.getPlayerInfo().getAlbumInfo().getLogo_hidden() != null) {
            logoHiddenState = parseLogoHidden(player.getPlayerInfo().getAlbumInfo().getLogo_hidden());
        }
        int visibleType = 0;
        if (visibleIds.size() > 0 && idTypes.size() > 0) {
            // Only the oldest id in insertion order decides the type.
            visibleType = idTypes.get(visibleIds.get(0));
        }
        //要显示的类型与屏蔽配置不一致时，合并两者
        if (visibleType != 0 && logoHiddenState != visibleType) {
            if (logoHiddenState == 0) {
                return visibleType;
            }
            if (logoHiddenState != 3) {
                if ((logoHiddenState == 1 || logoHiddenState == 2)
                        && logoHiddenState != visibleType
                        && (visibleType == 1 || visibleType == 2)) {
                    return 3;
                }
                return 0;
            }
        }
        return logoHiddenState;
    }

    /**
     * Ids of 0 or less are ignored, as in recordId. Integer.valueOf makes the list remove the
     * element by value rather than by index.
     */
    private void removeId(int id) {
        if (id > 0) {
            if (visibleIds.contains(id)) {
                visibleIds.remove(Integer.valueOf(id));
            }
            if (idTypes.containsKey(id)) {
                idTypes.remove(Integer.valueOf(id));
            }
        }
    }


    /**
     * Same mode check (1, 2 or 4) as in RecordNumberWaterMark.
     */
    private boolean isAdShowing() {
        int adMode = player.getPlaybackMode();
        return adMode == 1 || adMode == 2 || adMode == 4;
    }

    /**
     * 判断角标能否显示
     */
    private boolean canBeVisible() {
        //广告播放时不显示
        boolean isAdShowing = isAdShowing();
        //仅播放音频时不显示
        boolean isCurrentAudioModel = isAudioOnly();
        //是否下发显示角标
        boolean showWaterMark = player != null && player.getPlayerInfo() != null
                && player.getPlayerInfo().getAlbumInfo() != null
                ? player.getPlayerInfo().getAlbumInfo().isShowWaterMark() : true;
        PlayerLog.logErrorFormatted("PLAY_SDK_WATER_MARK", TAG,
                "getWaterMarkCanVisible isAdShowing=",isAdShowing,
                " audioMode=",isCurrentAudioModel,
                controller == null ? " controller is null"
                        : " " + controller.getWaterMarkMode());

        //界面是否允许显示角标
        boolean canShowWaterMarkInCondition = controller == null ||
                controller.getWaterMarkMode() != 3;

        // Missing album info counts as allowed, a null controller imposes no restriction, and
        // controller mode 3 blocks showing.
        return !isAdShowing && !isCurrentAudioModel && showWaterMark && canShowWaterMarkInCondition;
    }


    /**
     * @return 0: 普通观影水印和VR水印都可以显示 1: VR水印不显示 2: 普通观影水印不显示 3:全部不显示
     */
    private int parseLogoHidden(ArrayList<String> logoHiddens) {
        // A null or empty list gives 0; entries other than "1" and "2" are ignored.
        if (logoHiddens != null && logoHiddens.size() > 0) {
            if (logoHiddens.contains("1") && logoHiddens.contains("2")) {
                return 3;
            }
            if (logoHiddens.contains("1")) {
                return 1;
            }
            if (logoHiddens.contains("2")) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * @param type 显示请求的id
     */
    public void showPortrait(final int type) {
        // Records the id as type 1 first, so later state calculations see it; an id of 0, as used
        // by setVisible, records nothing. The portrait view then shows its second icon if
        // canBeVisible allows it. The VR view shows only in VR mode and is made INVISIBLE
        // otherwise.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordId(type, 1);
                if (portraitView != null && canBeVisible()) {
                    portraitView.setVisibility(View.VISIBLE);
                    portraitView.showSecondIcon();
                }
                if (isVrMode) {
                    if (vrView != null && canBeVisible()) {
                        vrView.setVisibility(View.VISIBLE);
                        vrView.showSecondIcon();
                    }
                } else {
                    if (vrView != null) {
                        vrView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread, unlike the posted show methods. The flag is stored even when
     * canBeVisible is false, and the views change only if both of them exist.
     */
    public void setVrModeEnabled(boolean vrMode) {
        isVrMode = vrMode;
        if (!canBeVisible()) {
            return;
        }

        if (portraitView != null && vrView != null) {
            if (isVrMode) {
                int index = 0;
                if (player != null && player.getPlayerInfo() != null
                        && player.getPlayerInfo().getAlbumInfo() != null) {
                    index = player.getPlayerInfo().getAlbumInfo().getWaterMarkPosition();
                }
                // The album's watermark position decides only whether both views restart from
                // index 0; a value of -1 leaves their current index.
                if (index != -1) {
                    portraitView.resetAndShow(false);
                    vrView.resetAndShow(false);
                    portraitView.switchToIndex(0);
                    vrView.switchToIndex(0);
                }
                portraitView.setInVRMode(true);

                portraitView.setVisibility(View.VISIBLE);
                portraitView.setIndexVisibility(View.VISIBLE);

                vrView.setVisibility(View.VISIBLE);

                portraitView.showFirstIcon();
                vrView.showFirstIcon();
            } else {
                // Leaving VR resets the portrait view with true and returns it to index 0, then
                // hides the VR view and cancels its scheduled switch.
                portraitView.setInVRMode(false);
                portraitView.resetAndShow(true);
                portraitView.switchToIndex(0);
                portraitView.setVisibility(View.VISIBLE);
                portraitView.setIndexVisibility(View.VISIBLE);
                vrView.setVisibility(View.GONE);
                vrView.cancelScheduledSwitch();
            }
        }
    }

    /**
     * @param type 显示请求的id
     */
    public void showVr(final int type) {
        // Same flow as showPortrait, but it records type 2 and shows the first icon on each view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                recordId(type, 2);
                if (portraitView != null && canBeVisible()) {
                    portraitView.setVisibility(View.VISIBLE);
                    portraitView.showFirstIcon();
                }
                if (isVrMode) {
                    if (vrView != null && canBeVisible()) {
                        vrView.setVisibility(View.VISIBLE);
                        vrView.showFirstIcon();
                    }
                } else {
                    if (vrView != null) {
                        vrView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Keeps one list entry per id in first-seen order; a repeated id only updates its type in the
     * map.
     */
    private void recordId(int id, int type) {
        if (id > 0) {
            if (!visibleIds.contains(id)) {
                visibleIds.add(id);
            }
            idTypes.put(id, type);
        }
    }

    /**
     * Has no effect unless the portrait view already exists, so RecordNumberWaterMark receives
     * positions only if initPortraitView ran before its bindView.
     */
    public void setListener(WaterMarkPositionListener listener) {
        if (portraitView != null) {
            portraitView.addIndexCallback(listener);
        }

    }

    /**
     * Posted to the main looper. VISIBLE reads the hidden state: 0 shows the portrait view and
     * shows the VR view only in VR mode; 1 calls showPortrait(0); 2 calls showVr(0); 3 posts a
     * GONE request. Any other value makes the portrait view GONE and the VR view INVISIBLE.
     */
    public void setVisible(final int visibility) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayerLog.logErrorFormatted("PLAY_SDK_WATER_MARK", TAG, "setVisibility:" + visibility);
                if (visibility == View.VISIBLE) {
                    int logoHiddenState = getLogoHiddenState();
                    if (logoHiddenState == 0) {
                        if (portraitView != null) {
                            portraitView.setVisibility(View.VISIBLE);
                            portraitView.setIndexVisibility(View.VISIBLE);
                        }
                        if (vrView != null) {
                            if (isVrMode) {
                                vrView.setVisibility(View.VISIBLE);
                                vrView.setIndexVisibility(View.VISIBLE);
                            } else {
                                vrView.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else if (logoHiddenState == 1) {
                        showPortrait(0);
                    } else if (logoHiddenState == 2) {
                        showVr(0);
                    } else if (logoHiddenState == 3) {
                        setVisible(View.GONE);
                    }
                } else {
                    if (portraitView != null) {
                        portraitView.setVisibility(View.GONE);
                    }
                    if (vrView != null) {
                        vrView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    /**
     * A null controller is stored too, and canBeVisible then treats it as no restriction. With a
     * controller and showing allowed, state 0 calls showVr for mode 2 and showPortrait for mode 1.
     * States 1 and 2 show the permitted view unless the mode conflicts or is 3, in which case
     * showOrHide(false) hides both; state 3 always hides both. Requests use id 2, so
     * onPlayerEvent(2) withdraws them.
     */
    public void setController(IWaterMarkController controller) {
        this.controller = controller;
        if (controller != null) {
            if (portraitView != null) {
                portraitView.setIWaterMarkController(controller);
            }
            if (!canBeVisible()) {
                return;
            }
            int logoHiddenState = getLogoHiddenState();
            if (logoHiddenState == 0) {
                if (this.controller.getWaterMarkMode() == 2) {
                    showVr(2);
                } else if (this.controller.getWaterMarkMode() == 1) {
                    showPortrait(2);
                }
            } else if (logoHiddenState == 1) {
                if (this.controller.getWaterMarkMode() != 2 &&
                        this.controller.getWaterMarkMode() != 3) {
                    showPortrait(2);
                } else {
                    showOrHide(false);
                }
            } else if (logoHiddenState == 2) {
                if (this.controller.getWaterMarkMode() != 1 &&
                        this.controller.getWaterMarkMode() != 3) {
                    showVr(2);
                } else {
                    showOrHide(false);
                }
            } else if (logoHiddenState == 3) {
                showOrHide(false);
            }
        }
    }


    /**
     * The custom drawables are passed with a flag that is true only when the merged hidden state
     * is 0.
     */
    public void setDrawables(Drawable[] top, Drawable[] bottom) {
        if (portraitView == null) {
            portraitView = player.getContainer().findViewById(R.id.play_watermark_portrait);
        }
        if (portraitView != null) {
            int logoHiddenState = getLogoHiddenState();
            portraitView.setCustomDrawables(logoHiddenState == 0, top, bottom);
        }
    }
}
