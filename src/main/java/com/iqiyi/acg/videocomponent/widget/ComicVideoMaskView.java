/*
 * Overlays a video player with one of several panels chosen by an integer status: a loading
 * animation, error text, a prompt with the video's data size, an offline retry screen and two
 * VIP/login prompts. setMaskStatu switches panels, hides the others and starts or stops the
 * loading AnimationDrawable, then notifies the PlayMaskListener. setErrorMask forces the error
 * panel with a message built from error codes. The offline and VIP panels sit in ViewStubs that
 * are inflated on first use, so their fields stay null until then and are null-checked everywhere.
 * Clicks go to the listener or, for VIP and login, to the Context when it implements
 * VipActionHost. Orientation sets the mask height and the refresh button margin.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.log.remote.RemoteLogger;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.FileSizeUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.VideoComponentConfig;
import com.iqiyi.acg.videocomponent.iface.IMaskView;
import com.iqiyi.acg.videocomponent.iface.PlayMaskListener;
import com.iqiyi.acg.videocomponent.iface.VipActionHost;

import org.velreren.basecore.utils.ScreenTool;

public class ComicVideoMaskView extends FrameLayout implements View.OnClickListener, IMaskView {
    private static final int DEFAULT_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;

    private View lottieLoading;
    private View backButton;
    private TextView flowText;

    private View topLayout, maskBgView;
    private TextView errorText;
    private View loadingLayout;
    private View netOffLayout;
    private View refreshButton;
    private View funVipLayout;
    private View openVipView, funVipLoginView;
    private View maskView;
    private View tweLayout, tweOpenVipView, tweLoginView;

    private AnimationDrawable mAnimationDrawable;

    private ViewStub netOffStub;
    private ViewStub funVipStub;
    private ViewStub tweStub;

    private Context mContext;
    private View rootView;
    // 3: loading
    private int maskStatus = 3;
    private PlayMaskListener maskListener;

    private int orientation = DEFAULT_ORIENTATION;
    /**
     * True makes the constructors set orientation to ORIENTATION_LANDSCAPE; false keeps portrait.
     */
    boolean vertical = false;

    public ComicVideoMaskView(@NonNull Context context, boolean vertical) {
        this(context, null, vertical);
    }

    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, boolean vertical) {
        this(context, attrs, 0, vertical);
    }

    /**
     * XML inflation path: vertical comes only from the ComicVideoMaskView_vertical attribute and
     * is written straight into the field.
     */
    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);


        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComicVideoMaskView);
            vertical = ta.getBoolean(R.styleable.ComicVideoMaskView_vertical, false);
            ta.recycle();
        }
        
        orientation = vertical ? Configuration.ORIENTATION_LANDSCAPE : DEFAULT_ORIENTATION;

        mContext = context;
        // Inflating with this as root attaches the layout to this view and returns this, so
        // rootView is the mask itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_mask_view, this);
        // initView must run before adjustTopMargin, which reads topLayout and maskView.
        initView();

        adjustTopMargin();

        initData();
    }

    public ComicVideoMaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean vertical) {
        super(context, attrs, defStyleAttr);

        // When attributes are present, the XML value overrides the vertical argument before it is
        // stored.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ComicVideoMaskView);
            vertical = ta.getBoolean(R.styleable.ComicVideoMaskView_vertical, false);
            ta.recycle();
        }

        this.vertical = vertical;
        orientation = vertical ? Configuration.ORIENTATION_LANDSCAPE : DEFAULT_ORIENTATION;

        mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.player_mask_view, this);
        initView();

        adjustTopMargin();

        initData();
    }

    @Override
    public void setIPlayMaskView(PlayMaskListener maskListener) {
        this.maskListener = maskListener;
    }

    @Override
    public int getMaskStatu() {
        return maskStatus;
    }

    /**
     * Only the always-present views are looked up here; the stubbed panels are found when
     * showNetOffView, showFunVipView or showTweView inflates them.
     */
    private void initView() {
        netOffStub = (ViewStub) rootView.findViewById(R.id.viewstub_netoff);
        funVipStub = (ViewStub) rootView.findViewById(R.id.viewstub_funvip);
        tweStub = (ViewStub) rootView.findViewById(R.id.viewstub_twe);

        maskView = rootView.findViewById(R.id.mask_view);
        maskBgView = rootView.findViewById(R.id.mask_bg_view);

        flowText = (TextView) rootView.findViewById(R.id.mask_flow_lay);
        errorText = (TextView) rootView.findViewById(R.id.mask_error_lay);
        backButton = rootView.findViewById(R.id.mask_btn_back);

        topLayout = (View) rootView.findViewById(R.id.mask_top_lay);

        lottieLoading = rootView.findViewById(R.id.lottie_loading);
        loadingLayout = (View) rootView.findViewById(R.id.mask_loading_lay);

        // This view is the listener for every clickable child, and onClick tells them apart by
        // reference.
        backButton.setOnClickListener(this);
        flowText.setOnClickListener(this);

        loadLottieBackground();
    }

    void loadLottieBackground() {
        // A drawable configured in VideoComponentConfig takes precedence over the bundled
        // animation.
        Drawable loadingBackground = VideoComponentConfig.getLoadingBackground();
        if (loadingBackground == null) {
            loadingBackground = mContext.getResources().getDrawable(R.drawable.anim_video_loading_gif);
        }
        lottieLoading.setBackgroundDrawable(loadingBackground);
        // The cast requires the background to be an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        mAnimationDrawable = (AnimationDrawable) lottieLoading.getBackground();

        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    private void showNetOffView() {
        // A ViewStub has a parent only until it is inflated, since inflation replaces it, so this
        // body runs once and later calls reuse the stored fields.
        if (netOffStub.getParent() != null) {
            View inflate = netOffStub.inflate();
            netOffLayout = (View) inflate.findViewById(R.id.mask_net_off_lay);
            refreshButton = inflate.findViewById(R.id.mask_refresh);
            refreshButton.setOnClickListener(this);
            // The margin is applied right after inflation because earlier calls to
            // setRefreshMargin skipped it while refreshButton was null.
            setRefreshMargin(orientation);
        }
    }

    private void showFunVipView() {
        if (funVipStub.getParent() != null) {
            // A context that is not a VipActionHost counts as logged out here and in showTweView.
            View inflate = funVipStub.inflate();
            funVipLayout = (View) inflate.findViewById(R.id.mask_funvip_lay);
            openVipView = inflate.findViewById(R.id.mask_open_vip);
            funVipLoginView = inflate.findViewById(R.id.mask_login);
            openVipView.setOnClickListener(this);
            funVipLoginView.setOnClickListener(this);
            //动态加载的视图，得根据登录状态决定显隐
            funVipLoginView.setVisibility(mContext instanceof VipActionHost && ((VipActionHost) mContext).isLogin() ? GONE : VISIBLE);
        }
    }

    private void showTweView() {
        if (tweStub.getParent() != null) {
            View inflate = tweStub.inflate();
            tweLayout = (View) inflate.findViewById(R.id.mask_twe_lay);
            tweOpenVipView = inflate.findViewById(R.id.mask_twe_open_vip);
            tweLoginView = inflate.findViewById(R.id.mask_twe_login);
            tweOpenVipView.setOnClickListener(this);
            tweLoginView.setOnClickListener(this);
            //动态加载的视图，得根据登录状态决定显隐
            tweLoginView.setVisibility(mContext instanceof VipActionHost && ((VipActionHost) mContext).isLogin() ? GONE : VISIBLE);
        }
    }

    private void adjustTopMargin() {
        int statusBarHeight = 0;
        // The platform's status_bar_height dimen is looked up by name; if it is not found, the
        // height stays 0.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        int topMargin = params.topMargin;
        // When ScreenUtils.isFullScreen is true, only landscape adds the landscape dimen to the
        // existing margin. Otherwise the margin is pushed below the status bar, for example 24px
        // status bar plus an 8px margin gives 32px.
        if(ScreenUtils.isFullScreen(topLayout)) {
            if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                topMargin = params.topMargin + (int) mContext.getResources().getDimension(R.dimen.comic_video_landscape_top_component_top_margin);
            }
        } else {
            topMargin = statusBarHeight + params.topMargin;
        }
        // The layout params are reassigned only when the margin changed, which avoids a needless
        // layout request.
        if(topMargin != params.topMargin) {
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            topLayout.setLayoutParams(params);
        }

        // Also sizes the mask and the refresh margin for the starting orientation.
        updateMaskHeight(orientation);
        applyOrientationMargins(orientation);
    }

    private void initData() {

    }

    /**
     * Unlike setMaskStatu(0), this sets the status without the change check, also shows maskView,
     * sets the message and never notifies the listener. Because maskStatus is now 0, a later
     * setMaskStatu(0) does nothing.
     */
    @Override
    public void setErrorMask(int errorCode, String serverCode){
        // 0: loading failed
        maskStatus = 0;
        if(funVipLayout != null) {
            funVipLayout.setVisibility(GONE);
        }
        this.setVisibility(View.VISIBLE);
        maskView.setVisibility(VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        flowText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (netOffLayout != null) {
            netOffLayout.setVisibility(View.GONE);
        }
        if(tweLayout != null) {
            tweLayout.setVisibility(GONE);
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        errorText.setText(getErrorMessage(errorCode, serverCode));
    }

    /**
     * Logs the codes locally and remotely, then picks a message. Only errorCode 104 is looked at
     * further; any other code gets the generic message.
     */
    private String getErrorMessage(int errorCode, String serverCode){
        LogUtils.logError("Play video error : " + errorCode + " serverCode : " + serverCode);
        RemoteLogger.log(Log.WARN, "VIDEO", "Play video error : " + errorCode + " serverCode : " + serverCode);
        String errorText = "播放出错了，看看其他视频吧";
        if(errorCode == 104){
            // -1 matches no case in the switch below, so the generic text stays.
            int errorType = -1;
            // serverCode must be non-null when errorCode is 104. For example, "A00000-405" splits
            // into "A00000" and "405", which gives errorType 2 and the offline message.
            String[] splits = serverCode.split("-");
            // Parts after the second are ignored; a code without a '-' leaves errorType at -1.
            if(splits.length >= 2){
                String start = splits[0];
                String end = splits[1];
                if("A00000".equals(start)){
                    switch (end){
                        case "501":
                            // 无版权
                            errorType = 1;
                            break;
                        case "405":
                            // 已下线
                            errorType = 2;
                            break;
                        case "502":
                             // 地区无版权
                            errorType = 0;
                            break;
                    }
                }
            }

            switch (errorType){
                case 0:
                    errorText = "由于版权限制，您所在的地区暂时无法观看该视频";
                    break;
                case 1:
                    errorText = "由于版权限制，该视频暂时无法观看";
                    break;
                case 2:
                    errorText = "该视频已下线，看看其他视频吧";
                    break;
            }
        }

        return errorText;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 0: loading failed, 1: preview, 2: net off, 3: loading, 4: fun vip needed, 5: twe; other values hide the mask.
     */
    @Override
    public void setMaskStatu(int maskStatus) {
        // Asking for the current status again does nothing, including no listener callback, so a
        // panel can only be redrawn by moving to another status first.
        if (this.maskStatus != maskStatus) {
            this.maskStatus = maskStatus;

            // Status 0 here leaves maskView and the error text unchanged, unlike setErrorMask.
            if (this.maskStatus == 0) {
                if(funVipLayout != null) {
                    funVipLayout.setVisibility(GONE);
                }
                this.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
                flowText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if(tweLayout != null) {
                    tweLayout.setVisibility(GONE);
                }
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            } else if (this.maskStatus == 1) {
                // The size text is refreshed from the listener each time this panel is entered.
                if (maskListener != null) {
                    setCurrentEpisodeVideoLength(maskListener.getVideoSize());
                }
                if(funVipLayout != null) {
                    funVipLayout.setVisibility(GONE);
                }
                this.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                flowText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if(tweLayout != null) {
                    tweLayout.setVisibility(GONE);
                }
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            } else if (this.maskStatus == 3) {
                if(funVipLayout != null) {
                    funVipLayout.setVisibility(GONE);
                }
                this.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if(tweLayout != null) {
                    tweLayout.setVisibility(GONE);
                }
                // Loading is the only status that starts the animation; every other branch stops
                // it.
                loadingLayout.setVisibility(View.VISIBLE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.start();
                }
            } else if (this.maskStatus == 2) {
                // Inflates the offline stub on first use, so netOffLayout is non-null when it is
                // made visible below.
                showNetOffView();
                if(funVipLayout != null) {
                    funVipLayout.setVisibility(GONE);
                }
                if(tweLayout != null) {
                    tweLayout.setVisibility(GONE);
                }
                this.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                netOffLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            } else if (this.maskStatus == 4) {
                // Same first-use inflation for the VIP stub, which guarantees funVipLayout is set
                // on the next line.
                showFunVipView();
                funVipLayout.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if(tweLayout != null) {
                    tweLayout.setVisibility(GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            }  else if (this.maskStatus == 5) {
                // Same first-use inflation for the twe stub before tweLayout is shown.
                showTweView();
                tweLayout.setVisibility(VISIBLE);
                this.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                flowText.setVisibility(View.GONE);
                if (netOffLayout != null) {
                    netOffLayout.setVisibility(View.GONE);
                }
                if(funVipLayout != null) {
                    funVipLayout.setVisibility(GONE);
                }
                loadingLayout.setVisibility(View.GONE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            } else {
                this.setVisibility(View.GONE);
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }
            }

            // The listener hears only about real changes, and only after the views have been
            // updated.
            if (maskListener != null) {
                maskListener.onMaskStatusChanged(maskStatus);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation for later stub inflation, then reapplies login visibility,
        // mask height and refresh margin.
        orientation = newConfig.orientation;
        if(mContext != null && mContext instanceof VipActionHost) {
            updateLoginStatus(((VipActionHost)mContext).isLogin());
        }
        updateMaskHeight(newConfig.orientation);
        applyOrientationMargins(newConfig.orientation);
    }

    private void updateMaskHeight(int orientation) {
        ViewGroup.LayoutParams lp = maskView.getLayoutParams();
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait uses a 16:9 height from the screen width, for example 1080px wide gives
            // 607.5, rounded to 608px; any other orientation uses the full screen height.
            lp.height = Math.round(9.0f * ScreenTool.getWidth(mContext) / 16.0f);
        } else {
            lp.height = DensityUtils.getScreenHeight(mContext);
        }
    }

    private void applyOrientationMargins(int orientation){
        setRefreshMargin(orientation);
    }

    private void setRefreshMargin(int orientation) {
        if(refreshButton != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
            if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                // The refresh button sits 32dp down in portrait and 48dp down otherwise.
                layoutParams.setMargins(layoutParams.leftMargin, DensityUtils.dip2px(mContext, 32.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(layoutParams.leftMargin, DensityUtils.dip2px(mContext, 48.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
            }
        }
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        if(funVipLoginView != null) {
            // Both arms of the orientation test give GONE, so a logged-in user sees no login
            // button and a logged-out user sees it, in any orientation.
            funVipLoginView.setVisibility(isLogin ? orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : GONE : View.VISIBLE);
        }
        if(tweLoginView != null) {
            tweLoginView.setVisibility(isLogin ? orientation == Configuration.ORIENTATION_PORTRAIT ? View.GONE : GONE : View.VISIBLE);
        }
    }

    @Override
    public void setCurrentEpisodeVideoLength(long sizeInBytes) {
        // 0 bytes shows a label with no size; any other value is formatted by FileSizeUtils and
        // placed before the suffix.
        flowText.setText(sizeInBytes == 0 ? "流量播放" : FileSizeUtils.formatSize(sizeInBytes, "#") + "流量");
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            if (maskListener != null) {
                maskListener.onBackClick();
            }
        } else if (v == flowText) {
            // The mask is hidden first (-1 falls into the hide branch), then the listener is told.
            setMaskStatu(-1);
            if (maskListener != null) {
                maskListener.onFlowClick();
            }
        } else if(v == refreshButton) {
            if (maskListener != null) {
                maskListener.onRefreshClick();
            }
        } else if(v == openVipView || v == tweOpenVipView) {
            // VIP and login actions go to the Context only when it implements VipActionHost;
            // otherwise these clicks do nothing.
            if(mContext != null && mContext instanceof VipActionHost) {
                ((VipActionHost)mContext).openVipPage();
            }
        } else if(v == funVipLoginView || v == tweLoginView) {
            if(mContext != null && mContext instanceof VipActionHost) {
                ((VipActionHost)mContext).loginFromMask();
            }
        }
    }

    // the mask consumes every touch so nothing beneath it reacts
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (mAnimationDrawable != null) {
            // Re-sets the view as the drawable's callback, which releaseAnimation cleared on
            // detach, and restarts the animation only in the loading status.
            mAnimationDrawable.setCallback(lottieLoading);
            if (maskStatus == 3) {
                mAnimationDrawable.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        releaseAnimation();
    }

    private void releaseAnimation() {
        if (mAnimationDrawable != null) {
            // Stopping it on detach keeps the animation from running while the mask is off screen.
            mAnimationDrawable.stop();

            // detach the AnimationDrawable from the view that holds it as callback
            mAnimationDrawable.setCallback(null);
        }
    }
}
