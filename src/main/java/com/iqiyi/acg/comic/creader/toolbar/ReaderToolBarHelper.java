/*
 * Coordinates the reader's three toolbar pieces, a top bar, a setting bar and a mode bar, inside
 * containers found in the root view. It stops touches on those containers from reaching the page
 * underneath and, on Lollipop and later, installs slide-in and slide-out animations. A three-state
 * flag records whether the bars are shown or hidden. Events from the top and setting bars are
 * forwarded to the ReaderToolBarCallback or turned into episode seeks on CReaderContext, and
 * CReaderContext changes to collection, read mode and episode are passed back to the bars. The
 * host must relay onResume, onPause and onDestroy.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.comic.creader.guide.ReaderGuideCallback;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.disposables.Disposable;

public class ReaderToolBarHelper implements ComicReaderToolSettingBar.SettingCallback,
        ComicReaderToolTopBar.SettingCallback,
        CReaderContext.OnCReaderContextCallback{
    private static final String TAG = "Reader/" + ReaderToolBarHelper.class.getSimpleName();
    private View rootView;
    private Context context;

    private LinearLayout top_bar_container;
    private FrameLayout bottom_bar_container;

    private FrameLayout mode_bar_container;
    private ComicReaderToolSettingBar mSettingBar;
    private ComicReaderToolTopBar mTopBar;
    private ComicReaderToolModeBar mModeBar;
    /**漫画阅读id*/
    private String mComicId;

    private CReaderContext mCReaderContext;

    private ReaderToolBarCallback mToolBarCallback;


    /**
     * Starts at 0. Because toggleVisibility only shows when the value is -1, the first toggle
     * after construction hides the bars rather than showing them.
     */
    private int isShowing = 0; //1 visible and 0 is init -1 is hide

    public ReaderToolBarHelper(AcgCReaderActivity context, ReaderToolBarCallback toolBarCallback, View rootView, String comicId, CReaderContext cReaderContext) {
        this.context = context;
        mToolBarCallback = toolBarCallback;
        this.rootView = rootView;
        mCReaderContext = cReaderContext;
        top_bar_container = (LinearLayout) this.rootView.findViewById(R.id.top_bar_container);
        //阻止事件传递
        top_bar_container.setOnTouchListener((view, motionEvent) -> true);
        bottom_bar_container = (FrameLayout) this.rootView.findViewById(R.id.bottom_bar_container);
        bottom_bar_container.setOnTouchListener((view, motionEvent) -> true);
        mode_bar_container = (FrameLayout) this.rootView.findViewById(R.id.mode_bar_container);
        //阻止事件传递
        mode_bar_container.setOnTouchListener((view, motionEvent) -> true);
        // Layout transition animators are only installed on API 21 and above; on older versions
        // the bars appear and disappear without this slide.
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            initBottomAnimation(mode_bar_container);
            initBottomAnimation(bottom_bar_container);
            initTopAnimation(top_bar_container);
        }
        mComicId = comicId;
        // Each bar receives rootView cast to ViewGroup, so the root view passed in must be a
        // ViewGroup. The bars are created after the containers are set up, so their views are
        // added with the animations already in place.
        mTopBar = new ComicReaderToolTopBar(comicId, context, (ViewGroup)rootView, this, mCReaderContext);
        mSettingBar = new ComicReaderToolSettingBar(comicId, context, (ViewGroup)rootView, this, mCReaderContext);
        mModeBar = new ComicReaderToolModeBar(comicId, context, (ViewGroup)rootView, mCReaderContext);
        // Registration is what makes onCollectChanged, onReadModeChanged and onEpisodeChanged get
        // called.
        mCReaderContext.addOnCReaderContextCallback(this);
    }

    //增加动画
    private void initTopAnimation(ViewGroup viewGroup) {
        LayoutTransition transitioner = new LayoutTransition();
        viewGroup.setLayoutTransition(transitioner);
        // The top bar slides over its own 55 dp height. When a child appears, it moves from
        // -height to 0 over 200 ms; when it disappears, it moves from 0 back to -height.
        int height = DensityUtil.dip2px(context, 55);
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "translationY", -height, 0f);
        transitioner.setAnimator(LayoutTransition.APPEARING, animIn);
        transitioner.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        transitioner.setDuration(LayoutTransition.APPEARING, 200);
        transitioner.setStartDelay(LayoutTransition.APPEARING, 0);
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "translationY", 0f, -height);
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, animOut);
        transitioner.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
        transitioner.setDuration(LayoutTransition.DISAPPEARING, 200);
    }

    private void initBottomAnimation(ViewGroup mFooterContainer) {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setDuration(200);
        mFooterContainer.setLayoutTransition(layoutTransition);
        // The bottom bars slide up from 300 dp below. That is larger than the top offset so that
        // tall bottom content also starts fully off screen. The 200 ms duration applies to every
        // transition type.
        int height = DensityUtil.dip2px(context, 300);
        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(null, "translationY", height, 0f);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, alphaIn);
        layoutTransition.setInterpolator(LayoutTransition.APPEARING, new AccelerateDecelerateInterpolator());
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(null, "translationY", 0f, height);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, alphaOut);
        layoutTransition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateDecelerateInterpolator());
    }

    /**
     * 切换底部工具条显示与隐藏状态
     */
    public void toggleVisibility(boolean isClick) {
        // Only the hidden state (-1) leads to showing; both the initial state 0 and the visible
        // state 1 lead to hiding.
        if (isShowing == -1) {
            showBar();
        } else {
            hideBar(isClick);
        }
    }

    public void hideBar(boolean isClick) {
        // Returns early when the bars are already hidden, so they are not hidden a second time.
        if (isShowing == -1) {
            return;
        }
        hideBars();
    }

    private void hideBars() {
        if (mTopBar != null) {
            mTopBar.hideBar();
        }
        if (mSettingBar != null) {
            mSettingBar.hideBar();
        }
        if (mModeBar != null) {
            mModeBar.hideBar();
        }
        // The state is set after all three bars are told to hide, so a later toggle will show them
        // again.
        isShowing = -1;
    }

    public void showBar() {
        // The guard skips the work when the bars are already visible. These calls have no null
        // checks, so this must not run after onDestroy. The mode bar is hidden whenever the top
        // and setting bars are shown, so it is never visible together with them.
        if (isShowing != 1) {
            isShowing = 1;
            mTopBar.showBar();
            mSettingBar.showBar();
            mModeBar.hideBar();
        }
    }

    public boolean isToolBarShowing() {
        return isShowing == 1;
    }
    @Override
    public void onShowCatalog() {
        //显示目录页
        if (mToolBarCallback != null) {
            mToolBarCallback.onShowCatalog(true);
        }
        // After asking the host to open the catalog, the bars are hidden and the state becomes -1.
        hideBar(true);
    }

    @Override
    public void onJump2CommentList() {
        if (mToolBarCallback != null) {
            mToolBarCallback.onJump2CommentList();
        }
    }

    @Override
    public void onJump2CommentInput() {
        if (mToolBarCallback != null) {
            mToolBarCallback.onJump2CommentInput();
        }
    }

    @Override
    public void onShowSetting(boolean show) {
        // The top and setting bars are hidden directly without changing isShowing. While the mode
        // bar is up, the state therefore stays 1, and the next toggle goes through hideBar and
        // hides the mode bar too.
        mTopBar.hideBar();
        mSettingBar.hideBar();
        if (mToolBarCallback != null) {
            mToolBarCallback.onShowSettingClarityGuide(new ReaderGuideCallback() {
                @Override
                public void onGuideShow() {

                }

                @Override
                public void onGuideClosed(boolean buyVip) {
                    // The mode bar appears only once the guide reports it has closed, whatever the
                    // buyVip value. If no toolbar callback is set, the mode bar is not shown.
                    mModeBar.showBar();
                }
            });
        }
    }

    @Override
    public void onNextCa() {
        //下一话切换
        CReaderPingbacker.sendBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG, "500100", "nextchp", null);
        // Moves one episode forward from the current one; onFrontCa passes -1 to move one back.
        // This pingback carries no comic id, unlike the menu's share pingback.
        mCReaderContext.seekEpisodeBy(1, true);
    }

    @Override
    public void onFrontCa() {
        //上一话切换
        CReaderPingbacker.sendBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG, "500100", "lastchp", null);
        mCReaderContext.seekEpisodeBy(-1, true);
    }

    @Override
    public void onBackPressed() {
        if (mToolBarCallback != null) {
            mToolBarCallback.onBackPressed();
        }
    }

    @Override
    public void showPopMenu(View v) {
        if (mToolBarCallback != null) {
            mToolBarCallback.showPopMenu(v);
        }
    }

    private Disposable mProgressBarHideDisposable;

    /**
     * The null checks let onResume and onPause run even after onDestroy has cleared the bars.
     */
    public void onResume() {
        if (mTopBar != null) {
            mTopBar.onResume();
        }
        if (mSettingBar != null) {
            mSettingBar.onResume();
        }
        if (null != mModeBar) {
            mModeBar.onResume();
        }
    }
    public void onPause() {
        if (mTopBar != null) {
            mTopBar.onPause();
        }
        if (mSettingBar != null) {
            mSettingBar.onPause();
        }
        if (null != mModeBar) {
            mModeBar.onPause();
        }
    }

    /**
     * Disposes any pending Rx subscription, then destroys and clears each bar, and releases the
     * root view and the host callback. The bars are dereferenced without checks, so this must be
     * called only once.
     */
    public void onDestroy() {
        RxUtils.dispose(mProgressBarHideDisposable);
        mSettingBar.onDestroy();
        mSettingBar = null;
        mTopBar.onDestroy();
        mTopBar = null;
        mModeBar.onDestroy();
        mModeBar = null;
        rootView = null;
        mToolBarCallback = null;
    }

    public void updateComments(String mCommentContent, long mTotalCount) {
        if (mSettingBar != null) {
            mSettingBar.updateComments(mCommentContent, mTotalCount);
        }
    }

    public void setCommentVisible(boolean isManhua) {
        if (mSettingBar != null) {
            mSettingBar.setCommentVisible(isManhua);
        }
    }

    /**
     * These three CReaderContext callbacks use the bars without null checks, so they rely on the
     * bars still existing, that is, arriving before onDestroy.
     */
    @Override
    public void onCollectChanged(boolean isSuccess, boolean collected) {
        mTopBar.onCollectChanged(isSuccess, collected);
    }

    @Override
    public void onReadModeChanged(boolean modeRtl) {
        mModeBar.onReadModeChanged(modeRtl);
    }

    @Override
    public void onEpisodeChanged(EpisodeItem episode, int indexInEpisodeList) {
        mTopBar.onEpisodeChanged(episode, indexInEpisodeList);
    }
}
