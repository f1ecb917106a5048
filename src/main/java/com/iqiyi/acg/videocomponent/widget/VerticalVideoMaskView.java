/*
 * Full-screen overlay for a vertical video player that shows one status panel at a time: error,
 * mobile-data prompt, network lost, loading, membership wall or twe wall. setMaskStatus is the
 * main entry point. It records the numeric status, starts or stops the loading frame animation,
 * inflates the net-off, fun-VIP and twe view stubs the first time each is needed, and toggles
 * child visibility so only the matching panel shows. A single onClick routes every button either
 * to the PlayerStateView given through setIPlayMaskView or to the hosting context when it is a
 * VideoDetailView. setErrorMask forces the error panel and builds its text from an error code and
 * a dash-separated server code.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.VideoDetailView;
import com.iqiyi.acg.videocomponent.iface.MaskStatusView;
import com.iqiyi.acg.videocomponent.iface.PlayerStateView;

public class VerticalVideoMaskView extends FrameLayout implements View.OnClickListener, MaskStatusView {

    private TextView flowText;
    private TextView errorLayout;
    private ImageView loadingImage;
    private ImageView bgView;
    private View topLayout;
    private View backButton;
    private View loadingLayout;
    /**
     * These three panels stay null until their stub is inflated by setMaskStatus, so every use of
     * them checks for null first.
     */
    private View funVipView;
    private View netOffView;
    private View tweView;
    /**
     * The refresh, login and open-VIP buttons are also null until their panel is inflated; onClick
     * compares by reference, so a null field simply never matches.
     */
    private View refreshButton;
    private View loginButton;
    private TextView openVipButton;
    private View tweLoginButton;
    private View tweOpenVipButton;
    /**
     * After inflate() a ViewStub has no parent, and the inflate methods use that as their
     * already-inflated check.
     */
    private ViewStub netOffStub;
    private ViewStub funVipStub;
    private ViewStub tweStub;
    /**
     * Read from loadingImage on the first loading state and then reused; it stays null if loading
     * is never shown.
     */
    private AnimationDrawable loadingAnimation;

    private PlayerStateView playerControl;
    /**
     * Starts at -1, which falls into the hide branch, so the first call with any other status
     * passes the equality check in setMaskStatus.
     */
    private int maskStatus = -1;

    /**
     * Adds the status-bar top inset to the existing top padding only once, using the tag as a
     * marker. For example, a top padding of 10 with a 24 inset becomes 34, and later inset
     * dispatches leave it at 34 instead of growing it. The insets are returned unchanged, so they
     * are not consumed.
     */
    static WindowInsetsCompat applyStatusBarPadding(View view, WindowInsetsCompat insets) {
        if (view.getTag(R.id.tag_padding_top) == null) {
            view.setPadding(
                    view.getPaddingLeft(),
                    view.getPaddingTop() + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top,
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            );
            view.setTag(R.id.tag_padding_top, 1);
        }
        return insets;
    }

    public VerticalVideoMaskView(@NonNull Context context) {
        this(context, null);
    }

    public VerticalVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's children become children of this view and
        // bindViews can find them right away.
        LayoutInflater.from(context).inflate(R.layout.player_vertical_video_mask_view, this, true);

        bindViews();
        setupInsetsListener();
    }

    private void bindViews() {
        netOffStub = findViewById(R.id.viewstub_netoff);
        loadingImage = findViewById(R.id.lottie_loading);
        funVipStub = findViewById(R.id.viewstub_funvip);
        tweStub = findViewById(R.id.viewstub_twe);
        bgView = findViewById(R.id.mask_bg_view);
        flowText = findViewById(R.id.mask_flow_lay);
        errorLayout = findViewById(R.id.mask_error_lay);
        backButton = findViewById(R.id.mask_btn_back);
        topLayout = findViewById(R.id.mask_top_lay);
        loadingLayout = findViewById(R.id.mask_loading_lay);

        backButton.setOnClickListener(this);
        flowText.setOnClickListener(this);

        // The mask stays hidden until a visible status is set.
        setVisibility(GONE);
    }

    private void setupInsetsListener() {
        // Only the top bar receives the status-bar padding; the rest of the mask keeps its
        // padding.
        ViewCompat.setOnApplyWindowInsetsListener(topLayout, VerticalVideoMaskView::applyStatusBarPadding);
    }

    @Override
    public void setIPlayMaskView(PlayerStateView playerControl) {
        this.playerControl = playerControl;
    }

    public void setMaskBgResource(int res) {
        if (bgView != null) {
            bgView.setImageResource(res);
        }
    }

    @Override
    public void setCoverUrl(String coverUrl) {

    }

    @Override
    public void setPlayMode(int playMode) {

    }

    /**
     * Runs on each status change before the visibility updates, so the frame animation runs only
     * while the status is 3.
     */
    private void updateLoadingAnimation() {
        // 3: loading
        if (maskStatus == 3) {
            startLoadingAnimation();
        } else {
            stopLoadingAnimation();
        }
    }

    private void startLoadingAnimation() {
        if (loadingAnimation == null) {
            // The cast requires loadingImage's drawable to be an AnimationDrawable.
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        }
        loadingAnimation.start();
    }

    private void stopLoadingAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    // 0: 出错, 1: 流量播放, 2: 网络断开, 3: 加载中, 4: 会员限制, 5: twe 限制, 其他: 隐藏
    @Override
    public void setMaskStatus(int type) {
        // Repeating the current status returns early, so stubs, text and the animation are not
        // touched again. setErrorMask writes maskStatus directly, so a later setMaskStatus(0)
        // after it is skipped.
        if (maskStatus == type) {
            return;
        }
        this.maskStatus = type;
        updateLoadingAnimation();

        if (type == 0) {
            if (funVipView != null) {
                funVipView.setVisibility(GONE);
            }
            loadingLayout.setVisibility(GONE);
            setVisibility(VISIBLE);
            errorLayout.setVisibility(VISIBLE);
            flowText.setVisibility(GONE);
            if (netOffView != null) {
                netOffView.setVisibility(GONE);
            }
            if (tweView != null) {
                tweView.setVisibility(GONE);
            }
        } else if (type == 1) {
            loadingLayout.setVisibility(GONE);
            // The flow label is refreshed from the player's current video size each time this
            // state is entered.
            if (playerControl != null) {
                setCurrentEpisodeVideoLength(playerControl.getVideoSize());
            }
            if (funVipView != null) {
                funVipView.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            flowText.setVisibility(VISIBLE);
            if (netOffView != null) {
                netOffView.setVisibility(GONE);
            }
            if (tweView != null) {
                tweView.setVisibility(GONE);
            }
        } else if (type == 3) {
            if (funVipView != null) {
                funVipView.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            flowText.setVisibility(GONE);
            if (netOffView != null) {
                netOffView.setVisibility(GONE);
            }
            if (tweView != null) {
                tweView.setVisibility(GONE);
            }
            loadingLayout.setVisibility(VISIBLE);
        } else if (type == 2) {
            loadingLayout.setVisibility(GONE);
            // Inflating before the visibility changes ensures netOffView is non-null below, even
            // on first use.
            inflateNetOffView();
            if (funVipView != null) {
                funVipView.setVisibility(GONE);
            }
            if (tweView != null) {
                tweView.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            flowText.setVisibility(GONE);
            if (netOffView != null) {
                netOffView.setVisibility(VISIBLE);
            }
        } else if (type == 4) {
            loadingLayout.setVisibility(GONE);
            inflateFunVipView();
            // Login state is read again on each entry; if the context is not a VideoDetailView it
            // counts as logged out, so the login buttons are shown.
            onMaskToggled(getContext() instanceof VideoDetailView && ((VideoDetailView) getContext()).isLogin());

            if (funVipView != null) {
                funVipView.setVisibility(VISIBLE);
            }
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            flowText.setVisibility(GONE);
            if (netOffView != null) {
                netOffView.setVisibility(GONE);
            }
            if (tweView != null) {
                tweView.setVisibility(GONE);
            }
        } else if (type == 5) {
            loadingLayout.setVisibility(GONE);
            inflateTweView();
            onMaskToggled(getContext() instanceof VideoDetailView && ((VideoDetailView) getContext()).isLogin());

            if (tweView != null) {
                tweView.setVisibility(VISIBLE);
            }
            setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
            flowText.setVisibility(GONE);
            if (netOffView != null) {
                netOffView.setVisibility(GONE);
            }
            if (funVipView != null) {
                funVipView.setVisibility(GONE);
            }
        } else {
            // Any other value, including -1, hides the whole mask; the visibility of its children
            // is left as it was.
            setVisibility(GONE);
        }
    }

    @Override
    public int getMaskStatus() {
        return maskStatus;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (playerControl != null) {
                playerControl.onStop2();
            }
        } else if (v == flowText) {
            // Hides the mask through the normal status path, which also stops the loading
            // animation, before asking the player to prepare.
            setMaskStatus(-1);
            if (playerControl != null) {
                playerControl.onPrepare();
            }
        } else if (v == loginButton || v == tweLoginButton) {
            if (getContext() instanceof VideoDetailView) {
                ((VideoDetailView) getContext()).toLogin();
                // Sent only after the login request, and only when the context is a
                // VideoDetailView.
                sendLoadingPingBack("player", "3400202", "loading");
            }
        } else if (v == openVipButton || v == tweOpenVipButton) {
            if (getContext() instanceof VideoDetailView) {
                ((VideoDetailView) getContext()).toBuyFunVip();
            }
        } else if (v == refreshButton) {
            if (playerControl != null) {
                playerControl.onReset();
            }
        }
    }

    // 注入和刷新网络断开布局
    private void inflateNetOffView() {
        // The stub is already inflated, so the existing panel and its listeners are kept as they
        // are.
        if (netOffStub.getParent() == null) {
            return;
        }
        netOffView = netOffStub.inflate();
        refreshButton = netOffView.findViewById(R.id.mask_refresh);

        refreshButton.setOnClickListener(this);
    }

    // 注入会员限制布局
    private void inflateFunVipView() {
        if (funVipStub.getParent() == null) {
            return;
        }
        funVipView = funVipStub.inflate();
        openVipButton = funVipView.findViewById(R.id.mask_open_vip);
        openVipButton.setOnClickListener(this);
        loginButton = funVipView.findViewById(R.id.mask_login);
        loginButton.setOnClickListener(this);

        // Sets the login button's first visibility from the current login state; onMaskToggled
        // updates it later.
        loginButton.setVisibility(getContext() instanceof VideoDetailView && ((VideoDetailView) getContext()).isLogin() ? GONE : VISIBLE);
    }

    private void inflateTweView() {
        if (tweStub.getParent() == null) {
            return;
        }
        tweView = tweStub.inflate();
        tweOpenVipButton = tweView.findViewById(R.id.mask_twe_open_vip);
        tweLoginButton = tweView.findViewById(R.id.mask_twe_login);
        tweOpenVipButton.setOnClickListener(this);
        tweLoginButton.setOnClickListener(this);

        // Same logged-in check as the fun-VIP panel: the login button is hidden when the user is
        // logged in.
        tweLoginButton.setVisibility(getContext() instanceof VideoDetailView && ((VideoDetailView) getContext()).isLogin() ? GONE : VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception keeps the default behaviour, so the child buttons still receive their
        // clicks.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the mask itself, so taps on empty mask areas never
        // pass to views beneath it while it is visible.
        return true;
    }

    @Override
    public void onMaskToggled(boolean isLogin) {
        if (loginButton != null) {
            // Either login button may still be null if its panel was never inflated, which is why
            // each one is checked.
            loginButton.setVisibility(isLogin ? GONE : VISIBLE);
        }
        if (tweLoginButton != null) {
            tweLoginButton.setVisibility(isLogin ? GONE : VISIBLE);
        }
    }

    @Override
    public void setCurrentEpisodeVideoLength(long videoSize) {
        // A size of 0 gives the plain mobile-data label; any other size is formatted by
        // FileSizeUtils and followed by the mobile-data suffix.
        flowText.setText(videoSize == 0 ? "流量播放" : FileSizeUtils.formatFileSize(videoSize, "#") + "流量");
    }

    @Override
    public void setErrorMask(int errCode, @NonNull String serverCode) {
        // Unlike setMaskStatus there is no equality check, so the error text is rewritten even
        // when the error panel is already showing.
        maskStatus = 0;
        updateLoadingAnimation();
        loadingLayout.setVisibility(GONE);
        if (funVipView != null) {
            funVipView.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        flowText.setVisibility(GONE);
        if (netOffView != null) {
            netOffView.setVisibility(GONE);
        }
        if (tweView != null) {
            tweView.setVisibility(GONE);
        }
        // The message is built after the panels change, so the text is set while the error layout
        // is visible.
        errorLayout.setText(buildErrorMessage(errCode, serverCode));
    }

    private String buildErrorMessage(int errCode, @NonNull String serverCode) {
        // Both log sinks record the raw codes before any mapping.
        AcgLog2.verboseObject("Play video error : " + errCode + " serverCode : " + serverCode);
        LogUtils.log(5, "VIDEO", "Play video error : " + errCode + " serverCode : " + serverCode);
        // Only code 104 reads the server code; every other code gets the generic message.
        if (errCode == 104) {
            return buildLimitMessage(serverCode);
        }
        return "播放出错了，看看其他视频吧";
    }

    private String buildLimitMessage(@NonNull String serverCode) {
        // Example: "A00000-502" splits into ["A00000","502"], giving type 0 and the region
        // message. A server code with no dash, or one ending in a dash, splits to one part and
        // gets the generic message.
        final String[] parts = serverCode.split("-");
        if (parts.length < 2) {
            return "播放出错了，看看其他视频吧";
        }

        String head = parts[0];
        String tail = parts[1];
        // -1 marks that no known suffix matched, so execution falls through to the generic
        // message.
        int type = -1;

        if ("A00000".equals(head)) {
            // Only these three suffixes are mapped; any other suffix, or any prefix other than
            // A00000, gets the generic message.
            switch (tail) {
                case "501":
                    type = 1;
                    break;
                case "502":
                    type = 0;
                    break;
                case "405":
                    type = 2;
                    break;
            }

            if (type == 0) {
                return "由于版权限制，您所在的地区暂时无法观看该视频";
            }
            if (type == 1) {
                return "由于版权限制，该视频暂时无法观看";
            }
            if (type == 2) {
                return "该视频已下线，看看其他视频吧";
            }
        }
        return "播放出错了，看看其他视频吧";
    }

    /**
     * Does nothing unless the context is a VideoDetailView, which receives the click ping-back.
     */
    void sendLoadingPingBack(String page, String bstp, String block) {
        if (getContext() instanceof VideoDetailView) {
            ((VideoDetailView) getContext()).sendClickPingBack("player", "3400202", "loading");
        }
    }
}
