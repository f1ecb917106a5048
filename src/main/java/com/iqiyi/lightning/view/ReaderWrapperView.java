/*
 * Hosts the comic reader's content container and layers the title bar, toasts, main menu, floating
 * comments, a mask and an offline notice above it. As the nested-scrolling parent, it lets a drag
 * past the content's edge pull the container down or up, revealing a hint bar with a progress
 * indicator. On release, a pull past the full range switches to the previous or next chapter
 * through ChapterRequester; a shorter pull animates back to rest. The menu shows and hides in
 * response to taps, scroll position and chapter changes. Collect, like, chapter and scroll events
 * go to a ReaderEventListener, and comment-related calls are passed on to the container.
 */
package com.iqiyi.lightning.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.ReaderFollowToastView;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.comment.IFlatCommentBlockView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.commonwidget.floatingcomment.FloatingCommentConverter;
import com.iqiyi.commonwidget.floatingcomment.FloatingCommentView;
import com.iqiyi.commonwidget.reader.ReaderPushToastView;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.ContentScrollListener;
import com.iqiyi.lightning.ChapterRequester;
import com.iqiyi.lightning.menu.MainMenu;
import com.iqiyi.lightning.trace.ReaderTrace;
import com.iqiyi.lightning.utils.EnvironmentUtils;

import java.util.List;

/**
 * The displacement model keeps two parts: the container's real top offset, capped at the bar
 * height on each side, and a virtual overscroll counter for up to a third of that height beyond.
 * getCurrentScroll adds the two to give one signed value, which is positive when pulled down and
 * negative when pulled up.
 */
public class ReaderWrapperView extends RelativeLayout
        implements NestedScrollingParent2, IFlatCommentBlockView.IFlatCommentCallback, ContentScrollListener,
        MainMenu.CommentListener {
    private static final String TAG = "ReaderWrapperView";
    private ReaderContentContainer contentContainer;
    private IndicatorView topIndicator;
    private IndicatorView bottomIndicator;
    private TextView topHintText;
    private TextView bottomHintText;
    private RelativeLayout titleBar;
    private RelativeLayout followToastContainer;
    /**
     * These are held as fields so removeCallbacks can cancel the exact instance posted earlier; a
     * fresh method reference on each call would not match the pending one.
     */
    private final Runnable hideFollowToastRunnable = this::hideFollowToast;
    private final Runnable hidePushToastRunnable = this::hidePushToast;
    private FrameLayout menuContainer;
    private FrameLayout danmuContainer;
    private FrameLayout maskContainer;
    private MainMenu mainMenu;
    private ChapterRequester chapterManager;
    private long bookId;
    private ChapterChangeListener chapterChangeListener;
    private View.OnLayoutChangeListener layoutChangeListener;
    /**
     * Set by onContentScrolled when the content is within 10 of its end. While it is true,
     * hideMenuWithTrace does nothing. updateChapterUi clears it.
     */
    private boolean atChapterEnd = false;
    private long commentCount;
    private boolean commentEnabled;
    private boolean collected = false;
    /**
     * Records a show request made before initMainMenu built the menu, so initMainMenu can replay
     * it.
     */
    private boolean menuPendingShow = false;

    private TextView titleText;

    private FrameLayout offlineContainer;
    private View.OnClickListener offlineBackListener;
    private ChapOfflineView offlineView;


    View topBarView;
    /**
     * Includes the status bar height, because the top bar sits below the status bar through its
     * top margin.
     */
    private int topBarHeight;
    private int topPullRange;
    /**
     * Distance pulled past topBarHeight. It is counted here instead of moving the container
     * further, and getCurrentScroll adds it back.
     */
    private int topOverscroll;
    /**
     * True from onStartNestedScroll to onStopNestedScroll. onContentLayoutChanged reads it to keep
     * the drag offset through a relayout.
     */
    private boolean nestedScrolling = false;
    View bottomBarView;
    private int bottomBarHeight;
    /**
     * Stays zero until the first onGetCloudConfig call. That zero forces the bottom bar's first
     * attach even when the comment flag has not changed.
     */
    private int bottomBarHeightPx;
    private int bottomPullRange;
    private int bottomOverscroll;

    private ReaderEventListener eventListener;
    /**
     * Sums the absolute vertical distance of one nested gesture. onStopNestedScroll reports the
     * end of the scroll only when this is above zero.
     */
    private int scrollDistance;
    private long readProgress;
    /**
     * A true flag maps to the uncollect action and false to the collect action. The same pattern
     * applies to likes below.
     */
    private ReaderCommentPanel.CollectListener collectListener = new ReaderCommentPanel.CollectListener() {
        @Override
        public void onCollectClick(boolean isCollect) {
            if (eventListener != null) {
                eventListener.onReaderAction(isCollect ? "bottomBarUnCollect" : "bottomBarCollect");
            }
        }
    };
    private ReaderCommentPanel.LikeListener likeListener = new ReaderCommentPanel.LikeListener() {
        @Override
        public void onLikeClick(boolean isLike) {
            if (eventListener != null) {
                eventListener.onReaderAction(isLike ? "chapterUnLike" : "chapterLike");
            }
        }
    };

    /**
     * Set by a screen tap or the start of a nested scroll, and cleared by a successful chapter
     * switch. While it is true, autoHideMenu and the delayed hides after a chapter pull leave the
     * menu open.
     */
    private boolean keepMenuOpen = false;
    private boolean danmuVisible = false;

    public ReaderWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ReaderWrapperView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderWrapperView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The value is stored at once, but the container update is posted to the UI thread, so callers
     * may run on any thread.
     */
    public void setProgress(long historyId) {
        readProgress = historyId;
        if (contentContainer != null) {
            EnvironmentUtils.runOnUI(() -> applyProgress(historyId));
        }
    }

    private void applyProgress(long historyId) {
        contentContainer.onChapterIdChanged(historyId);
    }

    public void showMenu() {
        if (mainMenu != null) mainMenu.resumePreference();
    }

    public void hideMenu() {
        if (mainMenu != null) mainMenu.pausePreference();
    }

    /**
     * Detaches what initViews and initMainMenu attached: the layout listener, any snap-back
     * animation, the container's views and the menu's listeners.
     */
    public void release() {
        if (contentContainer != null) {
            if (layoutChangeListener != null) {
                contentContainer.removeOnLayoutChangeListener(layoutChangeListener);
            }
            contentContainer.clearAnimation();
            contentContainer.releaseViews();
        }
        if (mainMenu != null) {
            mainMenu.clearListeners();
        }
    }

    /**
     * Children are added in drawing order: top bar first (from initBars), then content, title bar,
     * toast layer, menu, floating comments, mask and offline notice. The offline notice therefore
     * covers everything, and the bars sit beneath the content until it is moved aside.
     */
    private void initViews(@NonNull Context context) {
        initBars();
        contentContainer = new ReaderContentContainer(getContext());

        contentContainer.setReaderScrollListener(this);
        contentContainer.setCollectListener(collectListener);
        contentContainer.setCommentCallback(this);
        contentContainer.queryPanelState(bookId + "");
        contentContainer.setLikeListener(likeListener);

        addView(contentContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        barParams.setMargins(0, 0, 0, 0);
        titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(Color.WHITE);
        addView(titleBar, barParams);

        // Left and right margins come from a dimension resource, while the vertical margins are a
        // fixed 5dp each.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.v9);
        int topMargin = DensityUtils.dip2px(context, 5.0F);
        int bottomMargin = DensityUtils.dip2px(context, 5.0F);
        RelativeLayout.LayoutParams tltleTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tltleTextParams.setMargins(margin, topMargin, margin, bottomMargin);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleText.setTextColor(getResources().getColor(R.color.af3));
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.addView(titleText, tltleTextParams);


        followToastContainer = new RelativeLayout(getContext());
        followToastContainer.setVisibility(GONE);
        addView(followToastContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        menuContainer = new FrameLayout(getContext());
        addView(menuContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The menu receives this listener in initMainMenu, so chapter buttons go through the same
        // switchChapter path as pulls, plus a trace call.
        chapterChangeListener = (isNext) -> onChapterChangeByButton(isNext);

        chapterManager = ChapterRequester.getInstance();

        danmuContainer = new FrameLayout(getContext());
        addView(danmuContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // danmuVisible is still false during construction, so the layer starts hidden until
        // setDanmuVisiable shows it.
        if (!danmuVisible) {
            danmuContainer.setVisibility(GONE);
        }

        maskContainer = new FrameLayout(getContext());
        addView(maskContainer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        offlineContainer = new FrameLayout(getContext());
        addView(offlineContainer, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        offlineContainer.setVisibility(GONE);

        // The listener is kept in a field so release can remove the same instance.
        layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onContentLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        };
        contentContainer.addOnLayoutChangeListener(layoutChangeListener);

        contentContainer.setContentTapListener((v) -> {
            onContentTap(v);
        });
    }

    private void onChapterChangeByButton(boolean isNext) {
        switchChapter(isNext);
        ReaderTrace.INSTANCE.onChapterChangedByClickButton(isNext);
    }

    /**
     * A layout pass resets the container to its laid-out position and would erase the offset
     * applied by offsetTopAndBottom. During a drag, the previous top and bottom are restored so
     * the pull displacement survives.
     */
    private void onContentLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (nestedScrolling) {
            v.setTop(oldTop);
            v.setBottom(oldBottom);
        }
    }

    private void onContentTap(View v) {
        onScreenClick();
    }

    /**
     * Asks ChapterRequester for the adjacent chapter. On success, the menu's keep-open flag is
     * reset, the title, hints and offline state are refreshed, and "nextChap" or "preChap" is
     * reported. On failure, the listener is told which direction was requested, so the host can
     * handle it.
     */
    boolean switchChapter(boolean isNext) {
        boolean switchSuccess = chapterManager.request(isNext, true);
        if (switchSuccess) {
            keepMenuOpen = false;
            updateChapterUi();
            if (eventListener != null) {
                eventListener.onReaderAction(isNext ? "nextChap" : "preChap");
            }
        } else {
            if (eventListener != null) {
                eventListener.onChapterSwitchRequested(isNext);
            }
        }
        return switchSuccess;
    }

    /**
     * The title and index are refreshed on every call, even when the notice is already showing.
     * Only the first call while hidden attaches the view and its listener.
     */
    public void showOfflineView(int chapterIndex, String chapterName) {
        LogUtils.i(TAG, "showOfflineView: " + chapterName);
        if (offlineView == null) {
            offlineView = new ChapOfflineView(getContext());
        }
        offlineView.setTitle(chapterName);
        offlineView.setCurrentIndex(chapterIndex);
        if (offlineContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        offlineContainer.removeAllViews();
        offlineContainer.setVisibility(View.VISIBLE);
        // Choosing a chapter in the notice hides it first and then requests that chapter by index.
        offlineView.setEventListener(new ChapOfflineView.EventListener() {
            @Override
            public void onChapterIndexChanged(int index) {
                LogUtils.i(TAG, "onSwitchChapter: " + index);
                hideOfflineView();
                ChapterRequester.getInstance().requestByIndex(index, true);
            }

            @Override
            public void onBack() {
                LogUtils.i(TAG, "onBack");
                if (offlineBackListener != null) {
                    offlineBackListener.onClick(offlineView);
                }
            }
        });
        offlineContainer.addView(offlineView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOfflineBackListener(View.OnClickListener listener) {
        offlineBackListener = listener;
    }

    public boolean isOfflineViewShown() {
        return offlineContainer.getVisibility() == VISIBLE;
    }

    public void hideOfflineView() {
        offlineContainer.removeAllViews();
        offlineContainer.setVisibility(View.GONE);
    }

    /**
     * Example: a 72px status bar and a 150px bar give topBarHeight 222 and topPullRange 74, so a
     * full pull is 296px.
     */
    private void initBars() {
        int statusBarHeight = DensityUtils.getStatusBarHeight(getContext());
        int barHeight = getResources().getDimensionPixelSize(R.dimen.v8);
        LayoutParams topParam = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        topParam.topMargin = statusBarHeight;
        // The bar is inflated without attaching, so addView can apply the margin-bearing params
        // built above.
        topBarView = LayoutInflater.from(getContext()).inflate(R.layout.a9t, this, false);
        addView(topBarView, topParam);
        topBarHeight = statusBarHeight + barHeight;
        topPullRange = topBarHeight / 3;
        topOverscroll = 0;
        topHintText = topBarView.findViewById(R.id.indicator_hint);

        // The bottom bar is only inflated here. onGetCloudConfig attaches it with a height that
        // depends on whether comments are enabled, and resets bottomBarHeight.
        barHeight = getResources().getDimensionPixelSize(R.dimen.v7);
        bottomBarView = LayoutInflater.from(getContext()).inflate(R.layout.a9s, this, false);
        bottomBarHeight = barHeight;
        bottomPullRange = bottomBarHeight / 3;
        bottomOverscroll = 0;
        bottomHintText = bottomBarView.findViewById(R.id.indicator_hint);

        topIndicator = findViewById(R.id.indicator_pre);
        bottomIndicator = bottomBarView.findViewById(R.id.indicator_next);

        topBarView.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
    }

    /**
     * Pushes the state collected before the menu existed (collect flag, comment count and comment
     * switch), then replays a pending show.
     */
    public void initMainMenu() {
        mainMenu = new MainMenu(getContext());
        menuContainer.addView(mainMenu, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mainMenu.setEventListener(eventListener, chapterChangeListener);
        mainMenu.setReloadListener(contentContainer);
        mainMenu.updateTitle();
        mainMenu.setCollected(collected);
        mainMenu.setCommentCount(commentCount);
        mainMenu.setCommentEnable(commentEnabled);
        mainMenu.setCommentListener(this);

        if (menuPendingShow) {
            showMenuWithTrace();
        }
    }

    /**
     * This shares followToastContainer with the push toast: while either is visible, both show
     * calls return early. Each show cancels both pending hides and schedules its own, after 10
     * seconds here and 15 for the push toast.
     */
    public void showFollowToast(View.OnClickListener listener) {
        LogUtils.i(TAG, "showFollowToast");
        if (followToastContainer.getVisibility() == VISIBLE) {
            LogUtils.i(TAG, "showFollowToast skip");
            return;
        }
        followToastContainer.removeAllViews();
        followToastContainer.setVisibility(VISIBLE);
        ReaderFollowToastView.show(followToastContainer, listener);
        followToastContainer.removeCallbacks(hideFollowToastRunnable);
        followToastContainer.removeCallbacks(hidePushToastRunnable);
        followToastContainer.postDelayed(hideFollowToastRunnable, 10 * 1000);
    }

    /**
     * Unlike hidePushToast, this clears every child of the shared container.
     */
    public void hideFollowToast() {
        LogUtils.i(TAG, "hideFollowToast");
        if (followToastContainer.getVisibility() != VISIBLE) return;
        followToastContainer.removeAllViews();
        followToastContainer.setVisibility(GONE);
    }

    public void showPushToast(View.OnClickListener listener) {
        LogUtils.i(TAG, "showPushToast");
        if (followToastContainer.getVisibility() == VISIBLE) {
            LogUtils.i(TAG, "showPushToast skip");
            return;
        }
        // Only a leftover push toast view is removed, and the new one is added by
        // ReaderPushToastView.show.
        ViewGroup old = followToastContainer.findViewById(R.id.push_toast_container);
        if (old != null) {
            followToastContainer.removeView(old);
        }
        followToastContainer.setVisibility(VISIBLE);
        ReaderPushToastView.show(followToastContainer, getResources().getString(R.string.bae), listener);
        followToastContainer.removeCallbacks(hideFollowToastRunnable);
        followToastContainer.removeCallbacks(hidePushToastRunnable);
        followToastContainer.postDelayed(hidePushToastRunnable, 15 * 1000);
    }

    public void hidePushToast() {
        LogUtils.i(TAG, "hidePushToast");
        if (followToastContainer.getVisibility() != VISIBLE) return;
        ViewGroup pushToastContainer = followToastContainer.findViewById(R.id.push_toast_container);
        if (pushToastContainer != null) {
            followToastContainer.removeView(pushToastContainer);
        }
        followToastContainer.setVisibility(GONE);
    }

    /**
     * Holds -1 before any chapter is seen, then the first chapter's id, then Long.MAX_VALUE once
     * the chapter has changed.
     */
    private long lastChapterId = -1;

    /**
     * Reads the current chapter from ChapterRequester. An unpublished chapter (pubStatus not 1)
     * gets the offline notice and a hidden menu; a published one updates the title and may show
     * the menu. The top hint differs for index 0 and the bottom hint for the last index.
     * atChapterEnd is cleared last.
     */
    public void updateChapterUi() {
        int index = chapterManager.getCurIndex();
        Chapter c = chapterManager.getChapterInfo(index);
        if (c != null && c.pubStatus != 1) {
            showOfflineView(index, c.chapterName);
        }
        if (c != null) {
            // Example: the first call sees chapter 5 and stores 5, so 5 != 5 fails and no menu
            // opens. A later call with chapter 6 stores MAX_VALUE, and from then on every
            // published chapter, other than one with id MAX_VALUE, opens the menu.
            if (lastChapterId < 0) {
                lastChapterId = c.chapterId;
            } else if (lastChapterId != c.chapterId) {
                // lastChapterId 置为无效值
                lastChapterId = Long.MAX_VALUE;
            }
        }
        if (c != null) {
            titleText.setText(c.chapterName);
            if (c.pubStatus == 1) {
                if (lastChapterId > 0 && c.chapterId != lastChapterId) {
                    showMenuWithTrace();
                }
            } else {
                hideMenuWithTrace();
            }
        }
        if (mainMenu != null) {
            mainMenu.updateTitle();
        }
        // This is the same current index as above, compared with getSize() - 1 to detect the last
        // chapter.
        int chapterCount = ChapterRequester.getInstance().getCurIndex();
        int chapterTotal = ChapterRequester.getInstance().getSize();
        if (chapterCount == 0) {
            topHintText.setText(R.string.ba6);
        } else {
            topHintText.setText(R.string.ba5);
        }
        if (chapterCount == chapterTotal - 1) {
            bottomHintText.setText(R.string.ba7);
        } else {
            bottomHintText.setText(R.string.ba4);
        }
        atChapterEnd = false;
    }

    /**
     * The menu is updated only while shown. A hidden or not-yet-built menu gets the stored value
     * from initMainMenu, or reloads it in showMenuWithTrace.
     */
    public void onCollectChanged(boolean collected) {
        LogUtils.i(TAG, "collect changed: " + collected);
        this.collected = collected;
        if (mainMenu != null && mainMenu.isShown()) mainMenu.setCollected(collected);
        if (contentContainer != null) contentContainer.updatePanelState(collected);
    }

    public void updateLikeState(boolean liked, long count) {
        if (contentContainer != null) {
            contentContainer.updatePanelWithId(liked, count);
        }
    }

    public void setContentFlags(boolean openLike, boolean gameCenterLike) {
        if (contentContainer != null) {
            contentContainer.updatePanelFlags(openLike, gameCenterLike);
        }
    }

    /**
     * Setting keepMenuOpen stops autoHideMenu and the delayed hides from closing a menu the user
     * opened by tapping.
     */
    public void onScreenClick() {
        LogUtils.i(TAG, "onClickScreen");
        keepMenuOpen = true;
        toggleMainMenu();
    }

    /**
     * A menu that has not been built yet makes this a no-op; unlike showMenuWithTrace, no pending
     * show is recorded.
     */
    public void toggleMainMenu() {
        if (mainMenu == null) return;
        if (mainMenu.isShown()) {
            mainMenu.hidePreferenceIfVisible();
            hideMenuWithTrace();
        } else {
            showMenuWithTrace();
        }
    }

    /**
     * When the menu does not exist yet, this records a pending show for initMainMenu. Otherwise it
     * shows the menu once, refreshes the title and collect state for the current bookId, and
     * traces the change.
     */
    public void showMenuWithTrace() {
        if (mainMenu == null) {
            menuPendingShow = true;
            return;
        }
        if (mainMenu.isShown()) return;
        mainMenu.showMenu();
        mainMenu.updateTitle();
        mainMenu.loadCollectState(bookId + "");
        ReaderTrace.INSTANCE.onReadMenuStateChanged(true);
    }

    /**
     * The trace call is made only when a visible menu is actually hidden.
     */
    private void hideMenuWithTrace() {
        if (atChapterEnd) return; // 滑到章节末尾时菜单保持展开
        if (mainMenu != null && mainMenu.isShown()) {
            mainMenu.hideMenu();
            ReaderTrace.INSTANCE.onReadMenuStateChanged(false);
        }
    }

    /** Hides the menu unless a tap asked to keep it open. */
    public void autoHideMenu() {
        // keepMenuOpen is set by taps and nested scrolls, and cleared by a successful chapter
        // switch.
        if (!keepMenuOpen) {
            hideMenuWithTrace();
        }
    }

    /**
     * 处于章节末尾时重新展开菜单
     */
    public void keepMenuVisible() {
        // mainMenu is not checked for null here, so this is meant to be called after initMainMenu.
        if (atChapterEnd) {
            mainMenu.showMenu();
        }
    }

    /**
     * 更新章节
     */
    public void loadChapter(@Nullable String chapterName, long chapterId, int pageIndex) {
        // The stored bookId is passed along, so setBookInfo should run first.
        LogUtils.i(TAG, "loadChapter");
        contentContainer.loadChapter(chapterName, bookId, chapterId, pageIndex);
    }

    /**
     * The flag is stored as well as applied, so the container's visibility and danmuVisible stay
     * in step.
     */
    public void setDanmuVisiable(boolean visiable) {
        danmuVisible = visiable;
        danmuContainer.setVisibility(visiable ? VISIBLE : GONE);
    }

    /**
     * Each FloatingCommentView is stopped before removal, and a single new one is built from the
     * converted list and started. Nothing happens if the layer is missing.
     */
    public void showFloatingComments(List<FlatCommentBean> comments) {
        if (danmuContainer != null) {
            for (int i = 0; i < danmuContainer.getChildCount(); i++) {
                View v = danmuContainer.getChildAt(i);
                if (v instanceof FloatingCommentView) {
                    ((FloatingCommentView) v).stop();
                }
            }
            danmuContainer.removeAllViews();
            FloatingCommentView newCommentView = new FloatingCommentView(getContext());
            newCommentView.setFlatCommentBeanList(FloatingCommentConverter.convert(comments));
            danmuContainer.addView(newCommentView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            newCommentView.start();
        }
    }

    /**
     * Passing null clears the layer. A view that is already in the layer stays in place. Any other
     * view replaces the layer's contents. A view still attached to another parent would make
     * addView throw, by the Android ViewGroup rules.
     */
    public void setMask(View view) {
        if (view == null) {
            maskContainer.removeAllViews();
        } else if (view.getParent() != maskContainer) {
            maskContainer.removeAllViews();
            maskContainer.addView(view, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The listener is forwarded to the container and to the menu if it exists. initMainMenu passes
     * the stored one to a menu built later.
     */
    public void setEventListener(@NonNull ReaderEventListener listener) {
        eventListener = listener;
        if (contentContainer != null) {
            contentContainer.setReaderEventListener(eventListener);
        }
        if (mainMenu != null) {
            mainMenu.setEventListener(listener, chapterChangeListener);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setBookInfo(long bookId, String license) {
        // A null license finishes the hosting context, which must therefore be an Activity, and
        // then throws, so no book state is set.
        if (license == null) {
            ((Activity) getContext()).finish();
        }
        if (license == null) {
            throw new IllegalArgumentException("license is null");
        }
        this.bookId = bookId;
        contentContainer.setBookInfo(bookId, license);
    }

    @Override
    public void onContentScrolled(int currentX, int currentY) {
        boolean atTop = currentX < 10;
        atChapterEnd = currentX >= currentY - 10;
        if (atTop || atChapterEnd) {
            if (mainMenu != null) mainMenu.showMenu();
        } else {
            if (mainMenu != null) mainMenu.hideMenu();
        }
    }

    /**
     * Applies a signed drag delta (positive pulls content down) to the combined displacement.
     * Example: with topBarHeight 222 and topPullRange 74, starting at 0 with delta 250, 222 moves
     * the container and 28 goes into topOverscroll, giving 250. A reverse delta of -50 first takes
     * 28 from the overscroll and then moves the container up by 22. Hint bars and their progress
     * are refreshed at the end.
     */
    private void scrollContentBy(int delta) {
        int currentScroll = getCurrentScroll();
        if (currentScroll > 0) {
            // 已向下滑动到一定程度
            if (delta > 0) {
                // 向下滑
                if (currentScroll < topBarHeight) {
                    // The container moves only until its top reaches topBarHeight; anything left
                    // over becomes overscroll.
                    int realDelta = Math.min(delta, topBarHeight - currentScroll);
                    scrollContentView(realDelta);
                    delta -= realDelta;
                    currentScroll += realDelta;
                }
                if (delta != 0 && currentScroll < topBarHeight + topPullRange) {
                    int offset = Math.min(delta, topBarHeight + topPullRange - currentScroll);
                    topOverscroll += offset;
                    currentScroll += offset;
                }
            } else {
                // 向上滑
                if (currentScroll > topBarHeight) {
                    int realDelta = Math.min(-delta, currentScroll - topBarHeight);
                    delta += realDelta;
                    currentScroll -= realDelta;
                    topOverscroll -= realDelta;
                }
                // The upward move stops at zero, so a single call never crosses from the top side
                // to the bottom side.
                if (delta != 0 && currentScroll > 0) {
                    int realDelta = Math.min(-delta, currentScroll);
                    scrollContentView(-realDelta);
                    currentScroll -= realDelta;
                }
            }
        } else if (currentScroll < 0) {
            // 已向上滑动一定程度，准备切下一章
            if (delta > 0) {
                // 向下滑
                if (-currentScroll > bottomBarHeight) {
                    int realDelta = Math.min(-bottomBarHeight - currentScroll, delta);
                    delta -= realDelta;
                    currentScroll += realDelta;
                    bottomOverscroll -= realDelta;
                }
                if (delta != 0 && currentScroll < 0) {
                    int realDelta = Math.min(delta, -currentScroll);
                    scrollContentView(realDelta);
                    currentScroll += realDelta;
                }
            } else {
                // 向上滑，推动内容
                if (-currentScroll < bottomBarHeight) {
                    int realDelta = Math.min(-delta, bottomBarHeight + currentScroll);
                    scrollContentView(-realDelta);
                    delta += realDelta;
                    currentScroll -= realDelta;
                }
                if (delta != 0 && -currentScroll < bottomBarHeight + bottomPullRange) {
                    int offset = Math.min(-delta, bottomBarHeight + bottomPullRange + currentScroll);
                    bottomOverscroll += offset;
                    currentScroll -= offset;
                }
            }
        } else {
            // From rest, the container moves by at most the bar height. The rest goes to
            // overscroll, capped so the total never exceeds the full range.
            if (delta > 0) {
                int realDelta = Math.min(delta, topBarHeight);
                scrollContentView(realDelta);
                delta -= realDelta;
                currentScroll += realDelta;

                if (delta != 0) {
                    int offset = Math.min(delta, topBarHeight + topPullRange - currentScroll);
                    topOverscroll += offset;
                    currentScroll += offset;
                }
            } else {
                // A delta of zero also lands here and moves nothing.
                delta = -delta;
                int realDelta = Math.min(delta, bottomBarHeight);
                scrollContentView(-realDelta);
                delta -= realDelta;
                currentScroll -= realDelta;
                if (delta != 0) {
                    int offset = Math.min(delta, bottomBarHeight + bottomPullRange + currentScroll);
                    bottomOverscroll += offset;
                    currentScroll -= offset;
                }
            }
        }

        // 更新提示条
        if (currentScroll > 0) {
            // A bar becomes visible only once the pull exceeds the touch slop, so tiny drags do
            // not flash it. The opposite bar is hidden at once.
            if (bottomBarView.getVisibility() != View.GONE) {
                bottomBarView.setVisibility(View.GONE);
            }
            if (currentScroll > ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                    topBarView.getVisibility() != VISIBLE) {
                topBarView.setVisibility(VISIBLE);
            }
            int max = topBarHeight + topPullRange;
            // Progress is a percentage of the full range. Example: 250 * 100 / 296 = 84 with
            // integer division.
            topIndicator.setProgress(currentScroll * 100 / max);
        } else if (currentScroll < 0) {
            bottomIndicator.setProgress(Math.abs(currentScroll) * 100 / (bottomBarHeight + bottomPullRange));
            if (topBarView.getVisibility() != View.GONE) {
                topBarView.setVisibility(View.GONE);
            }
            if (Math.abs(currentScroll) > ViewConfiguration.get(getContext()).getScaledTouchSlop() &&
                    bottomBarView.getVisibility() != VISIBLE) {
                bottomBarView.setVisibility(VISIBLE);
            }
        } else {
            if (bottomBarView.getVisibility() != View.GONE) {
                bottomBarView.setVisibility(View.GONE);
            }
            if (topBarView.getVisibility() != View.GONE) {
                topBarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This moves the container's top and bottom edges without a relayout. onContentLayoutChanged
     * protects the offset during drags.
     */
    void scrollContentView(int delta) {
        ViewCompat.offsetTopAndBottom(contentContainer, delta);
    }

    /**
     * The container's top alone caps at the bar height. The matching overscroll counter is added
     * with the same sign to give the full signed pull.
     */
    private int getCurrentScroll() {
        int scroll = contentContainer.getTop();
        if (scroll > 0) {
            scroll += topOverscroll;
        } else if (scroll < 0) {
            scroll -= bottomOverscroll;
        }
        return scroll;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        scrollDistance = 0;
        keepMenuOpen = true;
        nestedScrolling = true;
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Only the end of a touch drag settles the pull. A fling ending does not, because flings
        // never displace the content.
        nestedScrolling = false;
        if (type == ViewCompat.TYPE_TOUCH) {
            settleScroll();
        }
        if (scrollDistance > 0) {
            if (eventListener != null) {
                eventListener.onScrollEnded();
            }
            scrollDistance = 0;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Consumed distance counts for both drag and fling, but only touch drags pull the content.
        scrollDistance += Math.abs(dyConsumed);
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            return;
        }
        int currentScroll = getCurrentScroll();
        // A negative unconsumed dy means the child is at its top and the finger moves down. The
        // pull is capped at the remaining top range.
        if (dyUnconsumed < 0) {
            // 向下滑上章时，dyUnconsumed为负数
            if (currentScroll < topBarHeight + topPullRange) {
                int consume = Math.min(-dyUnconsumed, topBarHeight + topPullRange - currentScroll);
                scrollContentBy(consume);
                scrollDistance += Math.abs(consume);
            }
        } else {
            // 向上滑下章时，dyUnconsumed为正数
            if (currentScroll > -bottomBarHeight - bottomPullRange) {
                // The cap uses the container's top plus the full bottom range, which limits how
                // far up it can still be pulled.
                int consume = Math.min(dyUnconsumed, contentContainer.getTop() + bottomBarHeight + bottomPullRange);
                scrollContentBy(-consume);
                scrollDistance += Math.abs(consume);
            }
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // When the content is displaced, a drag back toward rest is taken here before the child
        // scrolls, so the content returns first. consumed[1] carries dy's sign, as the
        // nested-scroll contract expects.
        int currentScroll = getCurrentScroll();
        if (dy < 0) {
            if (currentScroll < 0) {
                int consume = Math.min(-dy, -currentScroll);
                scrollContentBy(consume);
                consumed[1] = -consume;
            }
        } else {
            if (currentScroll > 0) {
                int consume = Math.min(currentScroll, dy);
                scrollContentBy(-consume);
                consumed[1] = consume;
            }
        }
        scrollDistance += Math.abs(consumed[1]);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Returning false lets the child fling normally; flings never move the content.
        return false; // 不消耗fling事件
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    /**
     * The container's top when the snap-back starts. Each animation frame scales it toward zero.
     */
    private int snapStartTop;
    private final Animation scrollAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            animateToTop(interpolatedTime);
        }
    };

    private void animateToTop(float interpolatedTime) {
        int currentTop = contentContainer.getTop();
        // Example: with snapStartTop 150 and interpolatedTime 0.4, the target top is 90, so a
        // container at 150 is moved by -60. Deltas go through scrollContentBy, so any overscroll
        // is drained first.
        int realOffset = (int) ((1 - interpolatedTime) * snapStartTop);
        scrollContentBy(realOffset - currentTop);
    }

    /**
     * Any running snap is cleared before snapStartTop is read, so the new animation starts from
     * the container's current position and runs for 500ms.
     */
    public void startSnapBack() {
        scrollAnimation.reset();
        scrollAnimation.setDuration(500);
        contentContainer.clearAnimation();
        snapStartTop = contentContainer.getTop();
        contentContainer.startAnimation(scrollAnimation);
    }

    /**
     * Moves by the negative of the total displacement, which returns both the offset and the
     * overscroll counter to zero.
     */
    public void clearScrollOffset() {
        scrollContentBy(-getCurrentScroll());
    }

    /**
     * Returns whether the content was displaced. A full pull down (at least topBarHeight +
     * topPullRange) asks for the previous chapter, and a full pull up asks for the next. The
     * offset is cleared before switching. Anything shorter snaps back.
     */
    public boolean settleScroll() {
        int currentScroll = getCurrentScroll();
        boolean needScroll = currentScroll != 0;
        if (currentScroll != 0) {
            if (currentScroll >= topBarHeight + topPullRange) {
                clearScrollOffset();
                if (switchChapter(false)) {
                    // After a successful switch, which cleared keepMenuOpen, the menu is hidden
                    // three seconds later unless a tap or a new drag has set the flag again.
                    postDelayed(() -> {
                        hideMenuIfIdle();
                    }, 3000);
                }
            } else if (currentScroll <= -bottomBarHeight - bottomPullRange) {
                clearScrollOffset();
                if (switchChapter(true)) {
                    postDelayed(() -> {
                        hideMenuIfIdleNext();
                    }, 3000);
                }
            } else {
                startSnapBack();
            }
        }
        return needScroll;
    }

    private void hideMenuIfIdle() {
        if (!keepMenuOpen) hideMenuWithTrace();
    }

    private void hideMenuIfIdleNext() {
        if (!keepMenuOpen) hideMenuWithTrace();
    }

    /**
     * The count is stored first, so initMainMenu can apply it to a menu built later.
     */
    @Override
    public void commentCountChange(long count) {
        commentCount = count;
        if (contentContainer == null || mainMenu == null) {
            return;
        }
        mainMenu.setCommentCount(count);
    }

    @Override
    public void onGetCloudConfig(@Nullable CloudConfigBean cloudConfigBean) {
        boolean oldCommentEnable = commentEnabled;
        // Comments count as enabled only when the config exists and allows both display and the
        // input box.
        commentEnabled = cloudConfigBean != null && cloudConfigBean.isContentDisplayEnable() && cloudConfigBean.isInputBoxEnable();
        // The bottom bar is rebuilt only when the flag flips, or on the first call while
        // bottomBarHeightPx is still zero.
        if (oldCommentEnable ^ commentEnabled || bottomBarHeightPx == 0) {
            if (mainMenu != null) {
                mainMenu.setCommentEnable(commentEnabled);
            }
            if (bottomBarView != null) {
                if (bottomBarView.getParent() != null) {
                    ((ViewGroup) bottomBarView.getParent()).removeView(bottomBarView);
                }
                // The enabled and disabled states use different heights. The pull range is
                // recomputed from the new height below, as one third of it.
                bottomBarHeightPx = commentEnabled ?
                        getResources().getDimensionPixelSize(R.dimen.v6) :
                        getResources().getDimensionPixelSize(R.dimen.v7);
                LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bottomBarHeightPx);
                barParams.addRule(ALIGN_PARENT_BOTTOM);
                // Index 1 places the bar just after the top bar and beneath the content container,
                // so it shows only when the content is pulled up.
                addView(bottomBarView, 1, barParams);

                bottomBarHeight = bottomBarHeightPx;
                bottomPullRange = bottomBarHeight / 3;
            }
        }
    }

    @Override
    public void onWriteComment() {
        if (contentContainer != null) {
            contentContainer.jumpToCommentInput();
        }
    }

    @Override
    public void onViewComments() {
        if (contentContainer != null) {
            contentContainer.jumpToCommentList();
        }
    }

    public void onCommentSent(String id, String content) {
        if (contentContainer != null) {
            contentContainer.onCommentSent(id, content);
        }
    }

    public void refreshComments() {
        if (contentContainer != null) {
            contentContainer.refreshComments();
        }
    }

    /**
     * Receives reader events. Action strings come from the collect and like listeners and from
     * switchChapter; a chapter the requester cannot switch to is reported through
     * onChapterSwitchRequested.
     */
    public interface ReaderEventListener {
        void onReaderAction(String action);

        void onCollectToggled(boolean collected);

        void onChapterSwitchRequested(boolean isNext);

        void onPageChanged(int pageIndex);

        void onReaderPaused();

        void onReaderResumed();

        void onScrollEnded();
    }

    /**
     * Chapter buttons in the menu call this; the view routes it to switchChapter and a trace call.
     */
    public interface ChapterChangeListener {
        void onChapterChange(boolean isNext);
    }
}
