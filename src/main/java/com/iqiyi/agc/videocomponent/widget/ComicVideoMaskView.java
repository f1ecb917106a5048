/*
 * Overlays a video player with one state at a time: loading, error, net-off, a tap-to-play prompt
 * showing the video size (flowText), a pay prompt, a download-only prompt, or hidden. setMaskStatu
 * is the single entry point: each branch shows maskView plus one panel, hides the rest, starts or
 * stops the loading animation, and then notifies PlayerMaskChangeListener. The net-off, pay and
 * download-only panels live in ViewStubs inflated the first time their state is requested, so
 * their fields stay null until then and other branches null-check them. Clicks are forwarded to
 * ComicPlayerMaskIface or PlayerBusinessIface. The current orientation drives the mask height and
 * the refresh button margin.
 */
package com.iqiyi.agc.videocomponent.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.agc.videocomponent.LoadingDrawableProvider;
import com.iqiyi.agc.videocomponent.LoginStateProvider;
import com.iqiyi.agc.videocomponent.R;

import org.velreren.basecore.utils.ScreenTool;

public class ComicVideoMaskView extends FrameLayout implements View.OnClickListener {

    // Mask states accepted by setMaskStatu
    public static final int STATUS_GONE = -1;
    public static final int STATUS_LOADING = 3;
    public static final int STATUS_NETOFF = 2;
    public static final int STATUS_NORMAL = 1;
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_NEEDPAY = 4;
    public static final int STATUS_DOWNLOADONLY = 5;

    /**
     * setVipBackground switches between these two background and loading-icon pairs together, so
     * the fields always hold a matching pair.
     */
    private static final int NORMAL_MASK_BACKGROUND = R.drawable.comic_player_mask_normal_bg;
    private static final int FUN_MASK_BACKGROUND = R.drawable.comic_player_mask_fun_bg;
    private static final int NORMAL_MASK_LOADING_ICON = R.drawable.icon_mask_loading_normal;
    private static final int FUN_MASK_LOADING_ICON = R.drawable.icon_mask_loading_funvip;

    /**
     * Starts equal to STATUS_GONE, so a first setMaskStatu(STATUS_GONE) is ignored and fires no
     * listener.
     */
    private int maskStatus = -1;

    private View rootView;
    private View maskView;
    private View maskBgView;
    private TextView flowText;
    private View errorLayout;
    private View netOffLayout;
    private View funVipLayout;
    private View tweLayout;
    private View backButton;
    private View refreshButton;
    private View loginButton;
    private View openVipButton;
    private View tweOpenVipButton;
    private View tweLoginButton;
    private View loadingLayout;
    private View topLayout;

    /**
     * Each stub is inflated at most once. After inflation its getParent() returns null, which is
     * the guard the inflate methods test.
     */
    private ViewStub netOffStub;
    private ViewStub funVipStub;
    private ViewStub tweStub;

    private ImageView loadingLogo;

    private PlayerBusinessIface playerBusinessIface;
    private ComicPlayerMaskIface comicPlayerMaskIface;
    private PlayerMaskChangeListener playerMaskChangeListener;

    private View loadingView;
    /**
     * Non-null only when LoadingDrawableProvider supplies a video loading drawable; the fallback
     * resource is never started or stopped through this field.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * 0 means no background has been chosen yet, which forces the first setVipBackground call to
     * apply.
     */
    private int maskBackground;
    private int maskLoadingIcon;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private Context mContext;

    /**
     * inflate attaches the layout to this view. initView must run before initLayout, because
     * initLayout reads topLayout and maskView.
     */
    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_mask_view, this);
        initView();
        initLayout();
        initData();
    }

    public ComicVideoMaskView(@NonNull Context context) {
        this(context, null);
    }

    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(){
        netOffStub = rootView.findViewById(R.id.viewstub_netoff);
        funVipStub = rootView.findViewById(R.id.viewstub_funvip);
        tweStub = rootView.findViewById(R.id.viewstub_twe);
        maskView = rootView.findViewById(R.id.mask_view);
        maskBgView = rootView.findViewById(R.id.mask_bg_view);
        flowText = rootView.findViewById(R.id.mask_flow_lay);
        errorLayout = rootView.findViewById(R.id.mask_error_lay);
        backButton = rootView.findViewById(R.id.mask_btn_back);
        topLayout = rootView.findViewById(R.id.mask_top_lay);
        loadingView=rootView.findViewById(R.id.lottie_loading);
        loadingLayout = rootView.findViewById(R.id.mask_loading_lay);
        loadingLogo = rootView.findViewById(R.id.loading_logo);
        backButton.setOnClickListener(this);
        flowText.setOnClickListener(this);
        loadLoadingBackground();
    }

     /**
      * Uses the provider drawable when present, otherwise a fallback resource. Only the provider
      * case keeps loadingAnimation, and it casts the background, so a provider drawable must be an
      * AnimationDrawable or the cast throws.
      */
     void loadLoadingBackground() {
        loadingView.setBackgroundDrawable(LoadingDrawableProvider.getVideoLoadingDrawable()==null?mContext.getResources().getDrawable(R.drawable.anim_video_loading_gif_4):LoadingDrawableProvider.getVideoLoadingDrawable());
        loadingAnimation = LoadingDrawableProvider.getVideoLoadingDrawable() == null ? null : ((AnimationDrawable) loadingView.getBackground());
    }

    private void inflateNetOff() {
        // On the first call the stub still has a parent and is inflated; later calls skip straight
        // past.
        if (netOffStub.getParent() != null) {
            View netOff = netOffStub.inflate();
            netOffLayout = netOff.findViewById(R.id.mask_net_off_lay);
            refreshButton = netOff.findViewById(R.id.mask_refresh);
            refreshButton.setOnClickListener(this);
            // The constructor's updateLayout ran while refreshButton was still null, so the stored
            // orientation is applied here once the button exists.
            updateRefreshMargin(orientation);
        }
    }

    private void inflateFunVip() {
        if (funVipStub.getParent() != null) {
            View funVip = funVipStub.inflate();
            funVipLayout = funVip.findViewById(R.id.mask_funvip_lay);
            openVipButton = funVip.findViewById(R.id.mask_open_vip);
            loginButton = funVip.findViewById(R.id.mask_login);
            openVipButton.setOnClickListener(this);
            loginButton.setOnClickListener(this);
            // Requires mContext to implement LoginStateProvider, otherwise this cast throws. The
            // login button is hidden when the user is already logged in.
            loginButton.setVisibility(((LoginStateProvider) mContext).isLogin() ? View.GONE : View.VISIBLE);
        }
    }

    private void inflateTwe() {
        if (tweStub.getParent() != null) {
            View twe = tweStub.inflate();
            tweLayout = twe.findViewById(R.id.mask_twe_lay);
            tweOpenVipButton = twe.findViewById(R.id.mask_twe_open_vip);
            tweLoginButton = twe.findViewById(R.id.mask_twe_login);
            tweOpenVipButton.setOnClickListener(this);
            tweLoginButton.setOnClickListener(this);
            tweLoginButton.setVisibility(((LoginStateProvider) mContext).isLogin() ? View.GONE : View.VISIBLE);
        }
    }

    private void initLayout() {
        // Looks up the system status bar height; if the identifier is missing, the height stays 0
        // and the margin below is unchanged.
        int statusBarHeight = 0;
        int statusBarId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0) {
            statusBarHeight = mContext.getResources().getDimensionPixelSize(statusBarId);
        }
        FrameLayout.LayoutParams layoutParams = (LayoutParams) topLayout.getLayoutParams();
        // Pushes the top bar down by the status bar height. It runs only from the constructor, so
        // the height is added once.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + statusBarHeight, layoutParams.rightMargin, layoutParams.bottomMargin);
        topLayout.setLayoutParams(layoutParams);
        // Starts from the current orientation; onConfigurationChanged updates it when it changes.
        orientation = mContext.getResources().getConfiguration().orientation;
        updateMaskHeight(orientation);
        updateLayout(orientation);
    }

    private void initData() {

    }

    public void setComicPlayerMaskIface(ComicPlayerMaskIface l) {
        comicPlayerMaskIface = l;
    }

    public void setPlayerBusinessIface(PlayerBusinessIface playerBusinessIface) {
        this.playerBusinessIface = playerBusinessIface;
    }

    public void setPlayerMaskChange(PlayerMaskChangeListener l){
        this.playerMaskChangeListener = l;
    }

    /**
     * A repeated status is ignored entirely, including the listener call. Values other than the
     * listed states fall into the final else branch.
     */
    public void setMaskStatu(int status) {
        if (maskStatus != status) {
            maskStatus = status;
            if (status == STATUS_ERROR) {
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                maskView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.VISIBLE);
                flowText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if (tweLayout != null) {
                    tweLayout.setVisibility(View.GONE);
                }
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            } else if (status == STATUS_NORMAL) {
                // Entering NORMAL refreshes the size text from getVideoSize each time; without an
                // iface, the previous text is kept.
                if (comicPlayerMaskIface != null) {
                    setCurrentEpisodeVideoLength(comicPlayerMaskIface.getVideoSize());
                }
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                maskView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                flowText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if (tweLayout != null) {
                    tweLayout.setVisibility(View.GONE);
                }
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            } else if (status == STATUS_LOADING) {
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                maskView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if (tweLayout != null) {
                    tweLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.VISIBLE);
                if (loadingAnimation != null) {
                    loadingAnimation.start();
                }
            } else if (status == STATUS_NETOFF) {
                // Inflation must happen first, because netOffLayout is used below without a null
                // check.
                inflateNetOff();
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                if (tweLayout != null) {
                    tweLayout.setVisibility(View.GONE);
                }
                maskView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                netOffLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            } else if (status == STATUS_NEEDPAY) {
                // inflateFunVip casts the context to LoginStateProvider on first inflation, so
                // this state needs such a context.
                inflateFunVip();
                funVipLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if (tweLayout != null) {
                    tweLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            } else if (status == STATUS_DOWNLOADONLY) {
                inflateTwe();
                tweLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if (funVipLayout != null) {
                    funVipLayout.setVisibility(View.GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            } else {
                maskView.setVisibility(View.GONE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
            }
            // Fires after the views are updated, and only when the status actually changed.
            if(playerMaskChangeListener != null){
                playerMaskChangeListener.onMaskStatusChanged(maskStatus);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if (mContext != null && mContext instanceof LoginStateProvider) {
            updateLoginVisibility(((LoginStateProvider) mContext).isLogin());
        }
        updateMaskHeight(newConfig.orientation);
        updateLayout(newConfig.orientation);
    }

    /**
     * Portrait uses a 16:9 box from the screen width: 1080 gives round(1080 * 9 / 16) =
     * round(607.5) = 608. Landscape uses the full screen height. The params object is mutated in
     * place.
     */
    private void updateMaskHeight(int orientation) {
        ViewGroup.LayoutParams lp = maskView.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.height = Math.round(ScreenTool.getWidth(mContext) * 9f / 16f);
        } else {
            lp.height = DensityUtils.getScreenHeight(mContext);
        }
    }

    private void updateLayout(int orientation) {
        updateRefreshMargin(orientation);
    }

    /**
     * The refresh button's top margin is 32dp in portrait and 48dp in landscape. This does nothing
     * until the net-off stub is inflated.
     */
    private void updateRefreshMargin(int orientation) {
        if (refreshButton != null) {
            LinearLayout.LayoutParams moreLp = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                moreLp.setMargins(moreLp.leftMargin, DensityUtils.dip2px(mContext, 32.0f), moreLp.rightMargin, moreLp.bottomMargin);
            } else {
                moreLp.setMargins(moreLp.leftMargin, DensityUtils.dip2px(mContext, 48f), moreLp.rightMargin, moreLp.bottomMargin);
            }
        }
    }

    /**
     * The first call always applies a pair. Later calls apply only when switching between the
     * pairs; asking for the pair already set returns without touching the views.
     */
    public void setVipBackground(boolean isFun) {
        if (maskBackground == 0) {
            maskBackground = isFun ? FUN_MASK_BACKGROUND : NORMAL_MASK_BACKGROUND;
            maskLoadingIcon = isFun ? FUN_MASK_LOADING_ICON : NORMAL_MASK_LOADING_ICON;
        } else {
            if (isFun) {
                if (maskBackground == FUN_MASK_BACKGROUND) {
                    return;
                } else {
                    maskBackground = FUN_MASK_BACKGROUND;
                    maskLoadingIcon = FUN_MASK_LOADING_ICON;
                }
            } else {
                if (maskBackground == NORMAL_MASK_BACKGROUND) {
                    return;
                } else {
                    maskBackground = NORMAL_MASK_BACKGROUND;
                    maskLoadingIcon = NORMAL_MASK_LOADING_ICON;
                }
            }
        }
        maskBgView.setBackgroundResource(maskBackground);
        loadingLogo.setBackgroundResource(maskLoadingIcon);
    }

    public void updateLoginVisibility(boolean isLogin) {
        if (loginButton != null) {
            // Logged-in users get GONE in either orientation; logged-out users get VISIBLE.
            // Buttons whose stub is not inflated are skipped.
            loginButton.setVisibility(isLogin ? (orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.GONE) : View.VISIBLE);
        }
        if (tweLoginButton != null) {
            tweLoginButton.setVisibility(isLogin ? (orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : View.GONE) : View.VISIBLE);
        }
    }

    /**
     * A size of 0 shows a fixed label without a number. Otherwise the FileSizeUtils.formatSize
     * result is followed by a suffix.
     */
    void setCurrentEpisodeVideoLength(long size) {
        flowText.setText(size == 0 ? "流量播放" : FileSizeUtils.formatSize(size, "#") + "流量");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (comicPlayerMaskIface != null) {
                comicPlayerMaskIface.onBackClick();
            }
        } else if (v == flowText) {
            // The mask is hidden first, so the listener sees STATUS_GONE before onFlowClick runs.
            setMaskStatu(STATUS_GONE);
            if (comicPlayerMaskIface != null) {
                comicPlayerMaskIface.onFlowClick();
            }
        }else if (v == loginButton||v==tweLoginButton) {
            if (playerBusinessIface != null) {
                playerBusinessIface.onLoginClick();
            }
        }else if (v == openVipButton || v == tweOpenVipButton) {
            if (playerBusinessIface != null) {
                playerBusinessIface.onOpenVipClick();
            }
        } else if (v == refreshButton) {
            if (comicPlayerMaskIface != null) {
                comicPlayerMaskIface.onRefreshClick();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loadingAnimation != null) {
            loadingAnimation.setCallback(loadingView);
            if (maskStatus == STATUS_LOADING) {
                loadingAnimation.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnimation();
    }

    /**
     * Clearing the callback stops the drawable from invalidating loadingView while detached.
     */
    private void releaseAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
            loadingAnimation.setCallback(null);
        }
    }

    public int getMaskStatu() {
        return maskStatus;
    }

    /**
     * getVideoSize is read each time the mask enters STATUS_NORMAL.
     */
    public interface ComicPlayerMaskIface{
        void onBackClick();
        void onFlowClick();
        void onRefreshClick();
        long getVideoSize();
    }

    /**
     * Only onLoginClick and onOpenVipClick are called from this view.
     */
    public interface PlayerBusinessIface {
        boolean isLogin();

        void onLoginClick();

        void onOpenVipClick();

        boolean isFunVip2();
    }

    /**
     * Receives the new status after setMaskStatu has applied it.
     */
    public interface PlayerMaskChangeListener {
        void onMaskStatusChanged(int status);
    }
}
