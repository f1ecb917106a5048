/*
 * Overlay drawn above a video player that shows one mask at a time (error text, traffic prompt,
 * offline prompt with replay, buffering animation, or one of two membership/login prompts),
 * selected by the integer maskStatus. setMaskStatus is the central switch: it hides every panel
 * except the chosen one, inflating the offline and membership panels from ViewStubs the first time
 * they are needed, then shows or hides the cover image. Clicks go back through the PlayerStateView
 * callback, the FullVideoView, or the hosting context when it implements IVideoPlayerHost. The
 * view starts GONE and is shown by any status other than -1.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogFormatter;
import com.iqiyi.acg.runtime.dataflow.FreeFlowOcclusionView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.FullVideoView;
import com.iqiyi.acg.videocomponent.iface.MaskStatusView;
import com.iqiyi.acg.videocomponent.iface.PlayerStateView;
import com.iqiyi.acg.videocomponent.iface.IVideoPlayerHost;
import com.iqiyi.acg.videocomponent.utils.OrientationUtils;
import com.iqiyi.dataloader.beans.video.FunInteract;

public class ViewerVideoMaskView extends FrameLayout implements View.OnClickListener, MaskStatusView {

    /**
     * Cover image; updateCoverPlaceholder also gives it a placeholder and failure drawable that
     * depend on orientation and playMode.
     */
    private SimpleDraweeView coverView;

    private View loadingLayout;
    private ImageView loadingImage;
    /**
     * Taken from loadingImage's drawable on the first start and cached; that drawable must be an
     * AnimationDrawable or the cast fails. Null until buffering is first shown.
     */
    private AnimationDrawable loadingAnimation;
    private TextView errorText;

    private View topLayout;

    private View funVipLayout;
    private View openVipButton;
    private View loginButton;
    private TextView bubbleText;
    /**
     * Kept so data set before the membership panel is inflated can be applied once the panel
     * exists.
     */
    private FunInteract.RespData respData;
    /**
     * Each stub is inflated at most once; after inflation a stub has no parent, which the inflate
     * helpers check.
     */
    private ViewStub funVipStub;

    private View tweLayout;
    private View tweOpenVipButton;
    private View tweLoginButton;
    private ViewStub tweStub;

    /**
     * Value 2 selects the full-player placeholder in portrait; any other value uses the details
     * placeholder.
     */
    private int playMode = 1;

    //遮罩状态：-1-不可见,0-错误提示,1-流量遮罩,2-断网提示,3-缓冲中,4-会员遮罩,5-twe遮罩,6-同错误提示
    private int maskStatus = -1;
    /**
     * Receives prepare, stop, reset and video-size requests; it may be null, so every use is
     * guarded.
     */
    private PlayerStateView playMaskCallback;
    private FullVideoView baseVideoView;

    private String coverUrl;
    /**
     * When false, setMaskStatus hides the cover instead of loading an image into it.
     */
    private boolean showCover = true;
    private View backButton;

    private View netOffLayout;
    private ViewStub netOffStub;
    private TextView hintText;
    private View replayButton;
    private View continueButton;

    private FreeFlowOcclusionView freeFlowOcclusionView;

    /**
     * Drawable id last applied as placeholder; it starts at 0, which matches no drawable id, so
     * the first updateCoverPlaceholder call always applies one.
     */
    private int currentImageRes;

    public ViewerVideoMaskView(@NonNull Context context) {
        this(context, null);
    }

    public ViewerVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewerVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflated with attachToRoot true, so bindViews can find the children directly on this
        // view.
        LayoutInflater.from(context).inflate(R.layout.player_viewer_video_mask_view, this, true);
        bindViews();
        setVisibility(GONE);
    }

    private void inflateNetOffLayout() {
        // A ViewStub detaches from its parent when inflated, so this check limits inflation to one
        // time; calling inflate a second time would throw.
        if (netOffStub.getParent() != null) {
            netOffLayout = netOffStub.inflate();
            hintText = netOffLayout.findViewById(R.id.tv_hint_network_mask);
            replayButton = netOffLayout.findViewById(R.id.tv_replay_network_mask);
            replayButton.setOnClickListener(this);

            continueButton = netOffLayout.findViewById(R.id.tv_continue_network_mask);
            continueButton.setOnClickListener(this);
        }
    }

    private void inflateFunVipLayout() {
        if (funVipStub.getParent() != null) {
            funVipLayout = funVipStub.inflate();
            openVipButton = funVipLayout.findViewById(R.id.mask_open_vip);
            openVipButton.setOnClickListener(this);
            loginButton = funVipLayout.findViewById(R.id.mask_login);
            loginButton.setOnClickListener(this);
            loginButton.setVisibility(UserInfoModule.isLogin() ? INVISIBLE : VISIBLE);
            bubbleText = funVipLayout.findViewById(R.id.tv_bubble_fun);
            // Reapplies data stored before inflation, which setRespData could not show while
            // bubbleText was still null.
            setRespData(respData);
        }
    }

    private void inflateTweLayout() {
        if (tweStub.getParent() != null) {
            tweLayout = tweStub.inflate();
            tweOpenVipButton = findViewById(R.id.mask_twe_open_vip);
            tweLoginButton = findViewById(R.id.mask_twe_login);

            tweOpenVipButton.setOnClickListener(this);
            tweLoginButton.setOnClickListener(this);
            // Hidden for logged-in users with GONE, whereas the membership panel's login button
            // uses INVISIBLE and keeps its space.
            tweLoginButton.setVisibility(UserInfoModule.isLogin() ? GONE : VISIBLE);
        }
    }

    private void bindViews() {
        coverView = findViewById(R.id.cover_viewer_video_mask_view);

        loadingLayout = findViewById(R.id.mask_loading_lay);
        loadingImage = findViewById(R.id.lottie_loading);
        netOffStub = findViewById(R.id.viewstub_netoff);
        funVipStub = findViewById(R.id.viewstub_funvip);

        tweStub = findViewById(R.id.viewstub_twe);
        freeFlowOcclusionView = findViewById(R.id.view_freeflowocclusion);
        // Fired from the traffic mask: hides the whole mask and asks the player to prepare
        // playback.
        freeFlowOcclusionView.setFreeFlowOcclusionViewCallBack(() -> {
            setMaskStatus(-1);
            if (playMaskCallback != null) {
                playMaskCallback.onPrepare();
            }
        });

        errorText = findViewById(R.id.mask_error_lay);

        topLayout = findViewById(R.id.mask_top_lay);
        backButton = findViewById(R.id.mask_btn_back);
        backButton.setOnClickListener(this);
    }

    private void updateLoadingAnimation() {
        // Only status 3 (buffering) runs the animation; every other status stops it.
        if (maskStatus == 3) {
            startLoadingAnimation();
        } else {
            stopLoadingAnimation();
        }
    }

    /**
     * Landscape always uses the details image; portrait uses the full-player image only in
     * playMode 2. Example: switching from landscape to portrait with playMode 2 changes
     * currentImageRes from the details id to the full id, so needReset is true and the hierarchy
     * is updated; a repeat call finds the same id and skips the reset.
     */
    private void updateCoverPlaceholder() {
        // Nothing is done while the mask is hidden (-1) or covers are turned off.
        if (maskStatus == -1 || coverView == null || getContext() == null || !showCover) {
            return;
        }
        GenericDraweeHierarchy hierarchy = coverView.getHierarchy();
        if (hierarchy == null) {
            return;
        }
        boolean needReset = false;
        if (OrientationUtils.isLandscape(getContext())) {
            if (R.drawable.ca_player_details_bg_img == currentImageRes) {
                needReset = false;
            } else {
                needReset = true;
            }
            currentImageRes = R.drawable.ca_player_details_bg_img;
        } else if (playMode == 2){
            if (R.drawable.ca_playerfull_bg == currentImageRes) {
                needReset = false;
            } else {
                needReset = true;
            }
            currentImageRes = R.drawable.ca_playerfull_bg;
        } else {
            if (R.drawable.ca_player_details_bg_img == currentImageRes) {
                needReset = false;
            } else {
                needReset = true;
            }
            currentImageRes = R.drawable.ca_player_details_bg_img;
        }

        // The hierarchy is touched only when the drawable changes, not on every status or mode
        // change.
        if (needReset) {
            hierarchy.setPlaceholderImage(currentImageRes);
            hierarchy.setFailureImage(currentImageRes);
        }
    }

    private void startLoadingAnimation() {
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        }
        loadingAnimation.start();
    }

    private void stopLoadingAnimation() {
        // Before the first start nothing is cached, so there is nothing to stop.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    @Override
    public int getMaskStatus() {
        return maskStatus;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity; buttons in panels that were never inflated are still
        // null, so a null field cannot match the clicked view.
        if (view == backButton) {
            if (playMaskCallback != null) {
                playMaskCallback.onStop2();
            }
        } else if (view == loginButton || view == tweLoginButton){
            // Login works only when the hosting context implements IVideoPlayerHost; otherwise the
            // click does nothing.
            if (getContext() instanceof IVideoPlayerHost) {
                ((IVideoPlayerHost) getContext()).toLogin();
                sendLoginPingBack("player", "3400202", "loading");
            }
        } else if (view == openVipButton || view == tweOpenVipButton) {
            // Purchase goes to the attached FullVideoView first and falls back to the host context
            // only when none is set.
            if (baseVideoView != null) {
                baseVideoView.toBuyFunVip();
            } else if (getContext() instanceof IVideoPlayerHost) {
                ((IVideoPlayerHost) getContext()).toBuyFunVip();
            }
        } else if (view == replayButton) {
            if (playMaskCallback != null) {
                playMaskCallback.onReset();
            }
        }
    }

    /**
     * Shows or hides the whole top bar that holds the back button.
     */
    public void setBackEnable(boolean showBackBtn) {
        if (topLayout == null) {
            return;
        }
        if (showBackBtn) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        // The URL is also stored, so setMaskStatus can load it again whenever a mask is shown.
        if (coverView != null) {
            coverView.setImageURI(coverUrl);
        }
    }

    @Override
    public void setCurrentEpisodeVideoLength(long byteLength) {
        String flowString = "流量播放";
        // A length of 0 keeps the generic label; any other length is formatted by FileSizeUtils
        // and used as the traffic mask's label.
        if (byteLength != 0) {
            flowString = FileSizeUtils.formatFileSize(byteLength, "#") + "流量";
        }
        freeFlowOcclusionView.setMaskFlowLay(flowString);
    }

    @Override
    public void setErrorMask(int what, String messageCode) {
        // Status 0 is set directly rather than through setMaskStatus, so the cover is left as it
        // is, and a later setMaskStatus(0) returns early because the status is unchanged.
        maskStatus = 0;

        // Runs after the status change, so a running buffering animation is stopped.
        updateLoadingAnimation();

        loadingLayout.setVisibility(View.GONE);
        if (funVipLayout != null) {
            funVipLayout.setVisibility(View.GONE);
        }
        setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        freeFlowOcclusionView.setVisibility(GONE);

        if (netOffLayout != null) {
            netOffLayout.setVisibility(GONE);
        }
        if (tweLayout != null){
            tweLayout.setVisibility(View.GONE);
        }
        // The message depends on the error type and the server code, as chosen in getErrorMessage.
        errorText.setText(getErrorMessage(what, messageCode));
    }

    public void setIBaseVideoView(FullVideoView baseVideoView) {
        this.baseVideoView = baseVideoView;
    }

    @Override
    public void setIPlayMaskView(PlayerStateView playMaskCallback) {
        this.playMaskCallback = playMaskCallback;
    }

    @Override
    public void setMaskStatus(int status) {
        updateCoverPlaceholder();

        updateLoadingAnimation();

        // A repeated status does not lay out the panels again: status 1 refreshes the size label
        // from the callback, status 4 or 5 refreshes login-button visibility, and then the method
        // returns.
        if (maskStatus == status) {
            if (maskStatus == 1) {
                if (playMaskCallback != null) {
                    setCurrentEpisodeVideoLength(playMaskCallback.getVideoSize());
                }
            } else if (status == 4 || status == 5) {
                onMaskToggled(UserInfoModule.isLogin());
            }
            return;
        }
        maskStatus = status;

        if (status == -1) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            // Each branch hides every other panel; panels that were not inflated yet are null and
            // skipped.
            if (status == 0 || status == 6) {
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
                freeFlowOcclusionView.setVisibility(GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(GONE);
                }
                if (tweLayout != null){
                    tweLayout.setVisibility(View.GONE);
                }
            } else if (status == 1) {
                loadingLayout.setVisibility(View.GONE);
                if (playMaskCallback != null) {
                    setCurrentEpisodeVideoLength(playMaskCallback.getVideoSize());
                }
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                errorText.setVisibility(View.GONE);
                freeFlowOcclusionView.setVisibility(View.VISIBLE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(GONE);
                }
                if (tweLayout != null){
                    tweLayout.setVisibility(View.GONE);
                }
            } else if (status == 3) {
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                errorText.setVisibility(View.GONE);
                freeFlowOcclusionView.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(GONE);
                }
                if (tweLayout != null){
                    tweLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                loadingLayout.setVisibility(View.GONE);
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                if (tweLayout != null){
                    tweLayout.setVisibility(View.GONE);
                }
                // The offline panel is inflated on first use, and that inflation sets hintText and
                // replayButton, which the lines below use.
                inflateNetOffLayout();
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(VISIBLE);
                }
                errorText.setVisibility(GONE);
                freeFlowOcclusionView.setVisibility(GONE);
                hintText.setText(R.string.network_offline_hint);
                replayButton.setVisibility(View.VISIBLE);
            } else if (status == 4) {
                loadingLayout.setVisibility(View.GONE);
                // Inflation comes before onMaskToggled so that loginButton exists when its
                // visibility is set.
                inflateFunVipLayout();
                onMaskToggled(UserInfoModule.isLogin());
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.VISIBLE);
                }
                errorText.setVisibility(View.GONE);
                freeFlowOcclusionView.setVisibility(GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(GONE);
                }
                if (tweLayout != null){
                    tweLayout.setVisibility(View.GONE);
                }
            } else if (status == 5) {
                loadingLayout.setVisibility(View.GONE);
                // Same order as the membership branch: the twe login button must exist before
                // onMaskToggled sets it.
                inflateTweLayout();
                onMaskToggled(UserInfoModule.isLogin());
                if (tweLayout != null){
                    tweLayout.setVisibility(View.VISIBLE);
                }
                errorText.setVisibility(View.GONE);
                freeFlowOcclusionView.setVisibility(GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(GONE);
                }
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
            }

            // Buffering loads the cover with an empty URI instead of coverUrl; every other visible
            // status loads coverUrl.
            if (showCover) {
                if (maskStatus == 3){
                    showCover("");
                } else {
                    showCover(coverUrl);
                }
            } else if (coverView != null) {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setPlayMode(int playMode) {
        // Repeated values are ignored; a change only refreshes the placeholder, which itself does
        // nothing while the mask is hidden.
        if (this.playMode == playMode) {
            return;
        }
        this.playMode = playMode;
        updateCoverPlaceholder();
    }

    /**
     * The data is stored even when it cannot be shown yet, so inflateFunVipLayout can apply it
     * later. The bubble changes only when the first cover has a detail and the panel is inflated,
     * and an empty text1 hides the bubble.
     */
    public void setRespData(FunInteract.RespData respData) {
        this.respData = respData;
        if (respData == null || respData.getCovers() == null || respData.getCovers().isEmpty() ||
                respData.getCovers().get(0) == null ||
                ((FunInteract.Covers) respData.getCovers().get(0)).getDetail() == null ||
                bubbleText == null) {
            return;
        }
        String text1 = ((FunInteract.Covers) respData.getCovers().get(0)).getDetail().getText1();
        if (TextUtils.isEmpty(text1)) {
            bubbleText.setVisibility(GONE);
        } else {
            bubbleText.setVisibility(VISIBLE);
            bubbleText.setText(text1);
        }
    }

    @Override
    public void onMaskToggled(boolean isLogin) {
        // Each login button exists only after its panel is inflated; the membership one becomes
        // INVISIBLE and the twe one GONE for logged-in users.
        if (loginButton != null) {
            loginButton.setVisibility(isLogin? INVISIBLE : VISIBLE);
        }
        if (tweLoginButton != null) {
            tweLoginButton.setVisibility(isLogin ? GONE : VISIBLE);
        }
    }

    private String getErrorMessage(int type, String messageCode) {
        String msg = "播放出错了，看看其他视频吧";
        // Every error is logged through both loggers before the message is chosen.
        AcgLog2.verboseObject("Play video error : " + type + " serverCode : " + messageCode);
        LogFormatter.printLog(Log.WARN, "VIDEO", "Play video error : " + type + " serverCode : " + messageCode);

        switch (type) {
            case 104:
                String[] messageCodes = messageCode.split("-");
                if (messageCodes.length >= 2) {
                    String codePrefix = messageCodes[0];
                    String codeSuffix = messageCodes[1];
                    if ("A00000".equals(codePrefix)) {
                        int countryCode = -1;
                        switch (codeSuffix) {
                            case "405":
                                countryCode = 2;
                                break;

                            case "502":
                                countryCode = 0;
                                break;

                            case "501":
                                countryCode = 1;
                        }

                        if (countryCode == 0) {
                            msg = "由于版权限制，您所在的地区暂时无法观看该视频";
                        } else if (countryCode == 1) {
                            msg = "由于版权限制，该视频暂时无法观看";
                        } else if (countryCode == 2) {
                            msg = "该视频已下线，看看其他视频吧";
                        }
                    }
                }
                break;
        }
        return msg;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //消费所有触摸事件
        return true;
    }

    /**
     * Makes the cover visible and loads the given URI into it.
     */
    private void showCover(String coverUrl) {
        if (coverView == null) {
            return;
        }

        coverView.setVisibility(VISIBLE);
        coverView.setImageURI(coverUrl);
    }

    void sendLoginPingBack(String pageName, String ce, String rseat) {
        // The ping-back is sent only when a FullVideoView is attached.
        if (baseVideoView != null) {
            baseVideoView.sendClickPingBack("player", "3400202", "loading");
        }
    }
}
