/*
 * Builds and manages the top bar of a portrait player: it inflates a layout into the given parent,
 * keeps a gradient background view behind it, shows or hides the back button from a component bit
 * mask, and pushes the layout down by the system status bar height. initComponent must run before
 * show, hide, isShowing or onConfigurationChanged, because those use the inflated layout. The
 * config passes through verifyConfig and then sets the back button's visibility. modifyConfig
 * redoes that layout only when the verified bits change. A back tap goes first to the presenter,
 * then to the click listener.
 */
package com.iqiyi.videoview.viewcomponent.portrait;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.videoview.util.ActivityBackHelper;
import com.iqiyi.videoview.util.ResUtils;
import com.iqiyi.videoview.viewcomponent.IPlayerComponentClickListener;
import com.iqiyi.videoview.viewconfig.ComponentSpec;
import com.iqiyi.videoview.viewconfig.ComponentsHelper;
import com.iqiyi.videoview.viewconfig.PortraitTopConfigBuilder;

import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class PortraitBaseTopComponent implements View.OnClickListener,
        IPortraitComponentContract.IPortraitTopComponent<IPortraitComponentContract.IPortraitTopPresenter> {
    private static final String TAG = "{PortraitBaseTopComponent}";
    /**
     * 顶部组件的背景
     */
    protected View mBackground;
    /**
     * 顶部组件的布局容器
     */
    protected RelativeLayout mComponentLayout;
    private ImageView mBackImg;
    private IPortraitComponentContract.IPortraitTopPresenter mTopPresenter;
    /**
     * 顶部组件的父容器
     */
    private RelativeLayout mParent;
    /**
     * 所在Activity的上下文
     */
    protected Context mContext;

    /**
     * Tracks orientation; hide only takes effect while this is true.
     */
    private boolean mIsLandscape;
    /**
     * Holds component bits only, with the type nibble already stripped by verifyConfig.
     */
    private long mComponentConfig;
    /**
     * The status bar height already added to the layout's top margin, kept so reLayoutComponent
     * can swap it out instead of stacking it.
     */
    private int mAppliedStatusBarHeight;
    private IPlayerComponentClickListener mPlayerComponentClickListener;

    /**
     * 构造方法
     *
     * @param context 所在的Activity
     * @param parent  顶部组件的父容器
     */
    public PortraitBaseTopComponent(Activity context, @NonNull RelativeLayout parent) {
        mContext = context;
        mParent = parent;
        // Orientation is read once here and afterwards changes only through
        // onConfigurationChanged.
        mIsLandscape = ActivityBackHelper.isLandscape(context);
    }

    @Override
    public void initComponent(long config) {
        // The config is verified first because initBaseComponent reads mComponentConfig to set the
        // back button's visibility. Custom setup runs before the status bar margin is applied.
        mComponentConfig = verifyConfig(config);
        initBaseComponent();
        initCustomComponent();
        reLayoutComponent();
    }

    @Override
    public void modifyConfig(long config) {
        long temp = verifyConfig(config);
        // Comparing verified values means an invalid config that falls back to the same default
        // causes no relayout.
        if (mComponentConfig != temp) {
            mComponentConfig = temp;
            layoutBaseComponent();
            reLayoutComponent();
        }
    }

    /**
     * 检查config是否合法，如不合法使用默认配置
     */
    private long verifyConfig(long config) {
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_UI", TAG, ComponentsHelper.debug(config));
        }
        // A type of 0 marks a portrait spec; any other type is replaced by the portrait top
        // default, and only the low 60 bits are kept. For example, the landscape spec
        // Long.MIN_VALUE | 1 has a nonzero type, so the default is used, giving 1.
        return ComponentSpec.getComponent(ComponentSpec.getType(config) == 0 ? config : PortraitTopConfigBuilder.DEFAULT);
    }

    private void initBaseComponent() {
        initTopComponentBackground();
        //移除之前已存在的顶部布局
        mComponentLayout = findViewById("topLayout");
        if (mComponentLayout != null) {
            mParent.removeView(mComponentLayout);
        }

        // With attachToRoot true the layout is added straight to mParent after the background, so
        // RelativeLayout draws it above the background.
        LayoutInflater.from(ContextUtils.getOriginalContext(mContext)).inflate(
                PlayerResourcesTool.getResourceIdForLayout("player_portrait_top_view"),
                mParent, true);
        // The freshly inflated layout carries only its own top margin, so no status bar height is
        // applied yet.
        mAppliedStatusBarHeight = 0;

        mComponentLayout = findViewById("topLayout");
        // If no view with the topLayout id is found, the back button is not wired and the base
        // layout step is skipped.
        if (mComponentLayout != null) {
            mBackImg = findViewById("btn_back");
            mBackImg.setOnClickListener(this);
            onInitBaseComponent();
            layoutBaseComponent();
        }
    }

    /**
     * 初始化顶部组件的背景，不存在时新建并添加到父容器顶部
     */
    private void initTopComponentBackground() {
        // An existing background in the parent is reused, so repeated initialization adds only
        // one.
        mBackground = findViewById("player_top_backgroud");
        if (mBackground == null) {
            mBackground = new View(mContext);
            int bgHeight = ResUtils.getDimensionPixelSize("player_landcape_backgroud_gradient_height");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, bgHeight);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mParent.addView(mBackground, layoutParams);
        }
    }

    private <T> T findViewById(String idName) {
        // The result is cast unchecked to whatever type the caller assigns it to, and null comes
        // back when no view has that id.
        return (T) mParent.findViewById(PlayerResourcesTool.getResourceIdForID(idName));
    }

    protected void onInitBaseComponent() {

    }

    private void layoutBaseComponent() {
        // Bit 1 is the back button in the portrait top spec.
        final boolean ENABLE_BACK = ComponentsHelper.isEnable(mComponentConfig, 1L);
        mBackImg.setVisibility(ENABLE_BACK ? View.VISIBLE : View.GONE);
    }

    protected void initCustomComponent() {

    }

    protected void reLayoutComponent() {
        // After release clears mContext, this does nothing.
        if (mComponentLayout != null && mContext != null) {
            //顶部留出状态栏的高度
            int statusBarHeight = 0;
            Resources res = mContext.getResources();
            // The system dimension may be absent; an id of 0 leaves the height at 0.
            int statusBarHeightId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (statusBarHeightId > 0) {
                statusBarHeight = res.getDimensionPixelSize(statusBarHeightId);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mComponentLayout.getLayoutParams();
            // The status bar height is added to the layout's original top margin rather than
            // replacing it.
            layoutParams.setMargins(layoutParams.leftMargin, statusBarHeight + layoutParams.topMargin - mAppliedStatusBarHeight
                    , layoutParams.rightMargin, layoutParams.bottomMargin);
            // Recording the applied height keeps repeat calls stable: with an original top margin
            // of 10 and a 24 px status bar, the first call gives 24 + 10 - 0 = 34, and a second
            // call gives 24 + 34 - 24 = 34.
            mAppliedStatusBarHeight = statusBarHeight;
            mComponentLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void show() {
        mComponentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isShowing() {
        return mComponentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        // In portrait the bar stays visible, so hide only removes it in landscape.
        if (mIsLandscape) {
            mComponentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(boolean isLandscape) {
        mIsLandscape = isLandscape;
        // Landscape always hides the bar and portrait always shows it, whatever an earlier show or
        // hide did.
        mComponentLayout.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPlayerComponentClickListener(IPlayerComponentClickListener listener) {
        this.mPlayerComponentClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v == mBackImg) {
            // The presenter's back action, when a presenter is set, runs before the listener is told.
            if (mTopPresenter != null) {
                mTopPresenter.onBackEvent();
            }
            if (mPlayerComponentClickListener != null) {
                // The listener receives the back bit 1 tagged with the landscape type, and null as
                // the second argument.
                mPlayerComponentClickListener.onPlayerComponentClicked(ComponentSpec.makeLandscapeComponentSpec(1L), null);
            }
        }
    }

    @Override
    public void setPresenter(@NonNull IPortraitComponentContract.IPortraitTopPresenter presenter) {
         mTopPresenter = presenter;
    }

    @Override
    public IPortraitComponentContract.IPortraitTopPresenter getPresenter() {
        return mTopPresenter;
    }

    @Override
    public void release() {
        // mComponentConfig becomes 0, so any later enable check on it reads false; the views and
        // the click listener are kept.
        mContext = null;
        mTopPresenter = null;
        mComponentConfig = 0L;
    }
}
