/*
 * Stacks the reader's layers in one RelativeLayout: the previous- and next-chapter indicators at
 * the bottom of the z-order, then the content container, title bar, follow toast, menu, mask and
 * offline layers. As a nested-scroll parent it receives the scroll the content could not use and
 * shifts the container with offsetTopAndBottom to uncover an indicator. Drag past an indicator's
 * height is counted in topOverScroll or bottomOverScroll, and getCurrentScroll folds these into
 * one signed offset. On a fling, shouldSkipFling either switches chapter through ChapterManager
 * and snaps back, or animates the content home. Collect, comment and menu state arriving before
 * the menu exists is kept in fields so initMenu can apply it.
 */
package com.velreren.acg.reader.lightning.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.ReaderFollowToastView;
import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentView;
import com.iqiyi.acg.runtime.basemodel.ContentState;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.lightning.model.Chapter;
import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.ChapterManager;
import com.velreren.acg.reader.lightning.ReaderCallback;
import com.velreren.acg.reader.lightning.gesture.GestureTapListener;
import com.velreren.acg.reader.lightning.menu.MainMenu;
import com.velreren.acg.reader.lightning.trace.ReaderTrace;
import com.velreren.lightning.kernel.KernelFactory;

/**
 * Serves as the content container's fling interceptor and as the comment, reader and menu-comment
 * callback, so most events from the child views come back through this class.
 */
public class ReaderWrapperView extends RelativeLayout
        implements NestedScrollingParent2
        , FlatComicCommentView.CommentCallback, ReaderCallback, MainMenu.CommentListener, ReaderContentContainer.FlingInterceptor {

    private static final String TAG = ReaderWrapperView.class.getSimpleName();

    /**
     * 评论数
     */
    private long commentCount;
    /**
     * Starts false, so onContentStateChanged does nothing until a state with comment display
     * enabled arrives; initMenu replays the current value into the menu.
     */
    private boolean commentEnabled;

    public ReaderWrapperView(@NonNull Context context) {
        this(context, null);
    }

    public ReaderWrapperView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instance field initializers such as collectCallback, likeCallback and gestureDetector run
     * after super() and before init, so the listeners init hands to the container are already
     * non-null.
     */
    public ReaderWrapperView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public interface ChapterSwitchListener {
        void onChapterSwitched(boolean isNext);
    }

    public interface ReaderEventListener {
        void onContentClicked();

        /**
         * @param action Only for trace
         */
        void onTraceEvent(String action);

        void onPageSlideFinished(boolean isNext);

        void onPageChanged(int curPage);

        void onChapterSwitchFailed(boolean isNext);
    }

    public void onResume() {
        if (mainMenu != null) {
            mainMenu.onResume();
        }
    }

    public void onPause() {
        if (mainMenu != null) {
            mainMenu.onPause();
        }
    }

    /**
     * Removing the layout listener and clearing the animation stop further callbacks from the
     * container into this view before it is destroyed.
     */
    public void onDestroy() {
        KernelFactory.getInstance().destroyView();
        if (contentContainer != null) {
            if (layoutChangeListener != null) {
                contentContainer.removeOnLayoutChangeListener(layoutChangeListener);
            }
            contentContainer.clearAnimation();
            contentContainer.onDestroy();
        }
        if (mainMenu != null) {
            mainMenu.onDestroy();
        }
    }

    private void init(@NonNull Context context) {
        // Indicators are added before any other child, so they lie beneath the content container
        // and show only where the content has been moved off them.
        initIndicators();
        // content container
        contentContainer = new ReaderContentContainer(getContext());
        // The container reports touch, scroll and comment events back to this view.
        contentContainer.setTouchCancelListener(this);
        contentContainer.setReaderScrollListener(this);
        contentContainer.setCollectListener(collectCallback);
        contentContainer.setCommentCallback(this);
        contentContainer.loadCollectState(mBookId + "");
        contentContainer.setLikeListener(likeCallback);
        addView(contentContainer, new LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // 阅读器顶部状态栏
        LayoutParams readerTitleParams = new LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        readerTitleParams.setMargins(0, 0, 0, 0);
        titleBar = new RelativeLayout(context);
        titleBar.setBackgroundColor(Color.WHITE);
        addView(titleBar, readerTitleParams);

        int readerMargin = context.getResources().getDimensionPixelSize(R.dimen.reader_margin);

        int top = DensityUtils.dip2px(context, 5);
        int bottom = DensityUtils.dip2px(context, 5);
        LayoutParams textParam = new LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        textParam.setMargins(readerMargin, top, readerMargin, bottom);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleText.setTextColor(getResources().getColor(R.color.reader_top_title_color));
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.addView(titleText, textParam);

        // Added before the menu container, so the menu draws over the toast.
        followToastContainer = new RelativeLayout(getContext());
        followToastContainer.setVisibility(GONE);
        addView(followToastContainer, new LayoutParams(MATCH_PARENT, MATCH_PARENT));

        // menus
        menuContainer = new FrameLayout(getContext());
        addView(menuContainer, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // Menu chapter buttons go through switchChapter and then trace that the change came from a
        // button.
        chapterSwitchListener = isNext -> {
            switchChapter(isNext);
            ReaderTrace.INSTANCE.onChapterChangedByClickButton(isNext);
        };
        readerController = ChapterManager.getInstance();

        // The mask and offline layers are added after the menu, so both cover it and the offline
        // layer is topmost.
        maskContainer = new FrameLayout(getContext());
        addView(maskContainer, new LayoutParams(MATCH_PARENT, MATCH_PARENT));

        offlineContainer = new FrameLayout(getContext());
        addView(offlineContainer, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        offlineContainer.setVisibility(GONE);

        // While a nested scroll runs, a layout pass would return the container to its laid-out
        // bounds and lose the offset set by offsetContent; restoring the old top and bottom keeps
        // the drag position.
        layoutChangeListener = (view, left, top1, right, bottom1, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (nestedScrolling) {
                view.setTop(oldTop);
                view.setBottom(oldBottom);
            }
        };
        contentContainer.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * Returns whether ChapterManager moved. On success it clears userTouching, which lets the
     * delayed hideMenu in shouldSkipFling run, and refreshes the title, hints and menu; on failure
     * only the listener is told.
     */
    boolean switchChapter(boolean isNext) {
        boolean success = readerController.moveToChapter(isNext, true);
        if (success) {
            userTouching = false;
            updateIndicators();
            if (readerEventListener != null) {
                readerEventListener.onTraceEvent(isNext ? "nextChap" : "preChap");
            }
        } else if (readerEventListener != null) {
            readerEventListener.onChapterSwitchFailed(isNext);
        }
        return success;
    }

    private ChapOfflineView offlineView;

    /**
     * The offline view is created once and reused. Title and index are refreshed on every call,
     * but the listener is set and the view attached only while the layer is not visible, so
     * repeated calls do not stack copies.
     */
    public void showOfflineView(int curIndex, String chapTitle) {
        LogUtils.d(TAG, "showOfflineView: " + chapTitle);
        if (offlineView == null) {
            offlineView = new ChapOfflineView(getContext());
        }
        offlineView.setTitle(chapTitle);
        offlineView.setCurrentIndex(curIndex);
        if (offlineContainer.getVisibility() != VISIBLE) {
            offlineContainer.removeAllViews();
            offlineContainer.setVisibility(VISIBLE);
            offlineView.setEventListener(new ChapOfflineView.OfflineEventListener() {
                @Override
                public void onChapterIndexChosen(int index) {
                    LogUtils.d(TAG, "onSwitchChapter: " + index);
                    // The layer is hidden before the jump, and the jump goes straight to
                    // ChapterManager rather than through switchChapter.
                    hideOfflineView();
                    ChapterManager.getInstance().jumpTo(index, true);
                }

                @Override
                public void onBack() {
                    LogUtils.d(TAG, "onBack");
                    if (offlineBackListener != null) {
                        offlineBackListener.onClick(offlineView);
                    }
                }
            });
            offlineContainer.addView(offlineView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private View.OnClickListener offlineBackListener;

    public void setOfflineBackListener(View.OnClickListener offlineBackListener) {
        this.offlineBackListener = offlineBackListener;
    }

    public boolean isOfflineViewShown() {
        return offlineContainer.getVisibility() == VISIBLE;
    }

    public void hideOfflineView() {
        offlineContainer.removeAllViews();
        offlineContainer.setVisibility(GONE);
    }

    private void initIndicators() {
        int topOfs = DensityUtils.getStatusBarHeight(getContext());
        int height = getResources().getDimensionPixelSize(R.dimen.reader_indicator_pre_height);
        // pre chapter
        LayoutParams preIndicatorParams = new LayoutParams(MATCH_PARENT, height);
        preIndicatorParams.topMargin = topOfs;
        View preIndicatorView = LayoutInflater.from(getContext()).inflate(R.layout.reader_chap_pre_indicator, this, false);
        addView(preIndicatorView, preIndicatorParams);
        // bottom of indicator view
        preIndicatorHeight = height + topOfs;
        // preIndicatorHeight includes the status bar because the indicator sits below it. A 96 px
        // indicator under a 24 px status bar gives 120, and a third of that, 40, is the extra drag
        // allowed, so the switch threshold is 160.
        preIndicatorDragLimit = preIndicatorHeight / 3;
        // offset caught from touch events
        topOverScroll = 0;
        preIndicatorHint = preIndicatorView.findViewById(R.id.indicator_hint);
        menuCommentHeight = getResources().getDimensionPixelSize(R.dimen.reader_menu_comment_height);
        // next chapter
        height = getResources().getDimensionPixelSize(R.dimen.reader_indicator_next_height_nocomment);
        // Attached here with the no-comment height; onContentStateChanged re-adds it with a height
        // chosen by the comment state.
        nextIndicatorView = LayoutInflater.from(getContext()).inflate(R.layout.reader_chap_next_indicator, this, false);
        // Aligned to the parent bottom, so pushing the content up uncovers it; unlike the top
        // indicator, its height has no status bar term.
        LayoutParams nextIndicatorParams = new LayoutParams(MATCH_PARENT, height);
        nextIndicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(nextIndicatorView, nextIndicatorParams);
        nextIndicatorHeight = height;
        nextIndicatorDragLimit = nextIndicatorHeight / 3;
        bottomOverScroll = 0;
        nextIndicatorHint = nextIndicatorView.findViewById(R.id.indicator_hint);

        // This lookup searches this layout and finds the id inside the previous indicator view
        // added above; the next indicator is looked up in its own inflated view.
        preIndicator = findViewById(R.id.indicator_pre);
        nextIndicator = nextIndicatorView.findViewById(R.id.indicator_next);


    }

    /**
     * Must run after construction. It replays the buffered collect, comment count and
     * comment-enabled state, and shows the menu if showMenu was called while mainMenu was still
     * null.
     */
    public void initMenu() {
        mainMenu = new MainMenu(getContext());
        menuContainer.addView(mainMenu, new LayoutParams(MATCH_PARENT, MATCH_PARENT));
        mainMenu.setEventListener(readerEventListener, chapterSwitchListener);
        mainMenu.setReloadListener(contentContainer);
        mainMenu.refreshTitle();
        mainMenu.setCollected(collected);
        mainMenu.setCommentCount(commentCount);
        mainMenu.setCommentEnable(commentEnabled);
        mainMenu.setCommentListener(this);

        if (pendingShowMenu) {
            showMenu();
        }
    }

    /**
     * Returns early while a toast is visible. Otherwise it shows one and schedules hideFollowToast
     * after 10000 ms, first removing any pending hide so only one is queued.
     */
    public void showFollowToast(OnClickListener action) {
        LogUtils.d(TAG, "showFollowToast");
        if (followToastContainer.getVisibility() == VISIBLE) {
            LogUtils.d(TAG, "showFollowToast skip");
            return;
        }
        followToastContainer.removeAllViews();
        followToastContainer.setVisibility(VISIBLE);

        ReaderFollowToastView.show(followToastContainer, action);
        followToastContainer.removeCallbacks(hideFollowToastRunnable);
        followToastContainer.postDelayed(hideFollowToastRunnable, 10000);
    }

    /**
     * Also run by hideFollowToastRunnable when the 10000 ms timer fires.
     */
    public void hideFollowToast() {
        LogUtils.d(TAG, "hideFollowToast");
        if (followToastContainer.getVisibility() == VISIBLE) {
            followToastContainer.removeAllViews();
            followToastContainer.setVisibility(GONE);
        }
    }

    public void updateIndicators() {
        // readerController is the same ChapterManager singleton used below. A chapter whose
        // pubStatus is not 1 gets the offline layer and a hidden menu; pubStatus 1 shows the menu.
        // A null chapter leaves the title and menu unchanged.
        int curIndex = readerController.getCurrentIndex();
        Chapter chap = readerController.getChapter(curIndex);
        if (chap != null && chap.pubStatus != 1) {
            showOfflineView(curIndex, chap.chapterName);
        }
        if (chap != null) {
            titleText.setText(chap.chapterName);
            if (chap.pubStatus == 1) {
                showMenu();
            } else {
                hideMenu();
            }
        }
        if (mainMenu != null) {
            mainMenu.refreshTitle();
        }

        // Index 0 shows the first-chapter hint and the last index shows the latest hint; with a
        // single chapter both apply.
        int curChapIndex = ChapterManager.getInstance().getCurrentIndex();
        int lastIndex = ChapterManager.getInstance().getSize() - 1;
        if (curChapIndex == 0) {
            preIndicatorHint.setText(R.string.reader_indicator_first);
        } else {
            preIndicatorHint.setText(R.string.reader_indicator_chap_pre);
        }

        if (curChapIndex == lastIndex) {
            nextIndicatorHint.setText(R.string.reader_indicator_latest);
        } else {
            nextIndicatorHint.setText(R.string.reader_indicator_chap_next);
        }
        // Cleared after the hideMenu call above, so a lock set by reading progress still blocks
        // that one hide.
        menuLocked = false;
    }

    /**
     * Stores the state so initMenu can apply it. The menu is updated now only if visible; the
     * container is always updated.
     */
    public void onCollectChanged(boolean isCollected) {
        LogUtils.d(TAG, "collect changed: " + isCollected);
        collected = isCollected;
        if (mainMenu != null && mainMenu.isShown()) {
            mainMenu.setCollected(isCollected);
        }
        if (contentContainer != null) {
            contentContainer.setCollected(isCollected);
        }
    }

    public void updateLikeState(boolean liked, long likeCount) {
        if (contentContainer != null) {
            contentContainer.updateLikeState(liked, likeCount);
        }
    }

    public void updateBottomBarState(boolean primary, boolean secondary) {
        if (contentContainer != null) {
            contentContainer.updateBottomBarState(primary, secondary);
        }
    }


    // 菜单
    private MainMenu mainMenu;

    private RelativeLayout titleBar;

    private TextView titleText;

    /**
     * 阅读内容
     */
    private ReaderContentContainer contentContainer;


    /**
     * 上一章指示器
     */
    private IndicatorView preIndicator;
    /**
     * 下一章指示器
     */
    private IndicatorView nextIndicator;

    /**
     * 前一章拖动块文本
     */
    private TextView preIndicatorHint;

    /**
     * 下一章拖动块文本
     */
    private TextView nextIndicatorHint;
    private RelativeLayout followToastContainer;

    private final Runnable hideFollowToastRunnable = this::hideFollowToast;

    private ChapterSwitchListener chapterSwitchListener;

    private ChapterManager readerController;

    private FrameLayout offlineContainer;

    private FrameLayout maskContainer;

    private ReaderEventListener readerEventListener;

    private FrameLayout menuContainer;

    /**
     * 是否已收藏
     */
    private boolean collected = false;

    /**
     * 菜单创建后自动显示
     */
    private boolean pendingShowMenu = false;

    /**
     * 接近章节末尾时保持菜单显示
     */
    private boolean menuLocked = false;

    /**
     * 拖动下一章指示器高度
     */
    private int nextIndicatorHeight;
    /**
     * 拖动下一章指示器之外还可继续拖动的距离
     */
    private int nextIndicatorDragLimit;

    /**
     * 拖动下一章指示器回弹高度，用于手势进行计算
     */
    private int bottomOverScroll;

    /**
     * 拖动上一章指示器高度
     */
    private int preIndicatorHeight;
    /**
     * 拖动上一章指示器之外还可继续拖动的距离
     */
    private int preIndicatorDragLimit;

    /**
     * 拖动上一章指示器回弹高度，用于手势进行计算
     */
    private int topOverScroll;
    private View.OnLayoutChangeListener layoutChangeListener;
    private int menuCommentHeight;
    private long mBookId;

    /**
     * Only traces: a true flag maps to the uncollect action and false to collect.
     */
    private ReaderBottomBar.CollectListener collectCallback = new ReaderBottomBar.CollectListener() {
        @Override
        public void onCollectToggle(boolean collectMode) {
            if (readerEventListener != null) {
                readerEventListener.onTraceEvent(collectMode ? "bottomBarUnCollect" : "bottomBarCollect");
            }
        }
    };

    /**
     * Only traces: a true flag maps to the unlike action and false to like.
     */
    private ReaderBottomBar.LikeListener likeCallback = new ReaderBottomBar.LikeListener() {
        @Override
        public void onLikeToggle(boolean likeMode) {
            if (readerEventListener != null) {
                readerEventListener.onTraceEvent(likeMode ? "chapterUnLike" : "chapterLike");
            }
        }
    };

    /**
     * 是否正在滑动
     */
    private boolean nestedScrolling = false;

    /**
     * Receives content touches through contentTouchListener; a tap toggles the menu via
     * onClickScreen.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureTapListener() {
        @Override
        protected void onTap(MotionEvent e) {
            onClickScreen();
        }
    });

    /**
     * Attached by setBookInfo. It returns the detector's result, so only events the detector
     * reports as handled are consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener contentTouchListener = (v, event) -> gestureDetector.onTouchEvent(event);

    /**
     * Moves the container's top and bottom together without a layout pass; positive values move
     * content down toward the previous indicator.
     */
    void offsetContent(int ofst) {
        ViewCompat.offsetTopAndBottom(contentContainer, ofst);
    }

    /**
     * 内容区域的滚动偏移量
     *
     * @return 相对于初始化位置的偏移量
     */
    private int getCurrentScroll() {
        int top = contentContainer.getTop();
        // Positive when content is pulled down, negative when pushed up. Overscroll counts only
        // while the container is displaced, since top 0 yields 0; top 120 with topOverScroll 30
        // gives 150.
        return top > 0 ? top + topOverScroll : (top < 0 ? top - bottomOverScroll : 0);
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        // Accepts every axis and type. It marks a touch, so the delayed auto-hide after a chapter
        // switch will not fire, and it turns on the layout guard.
        userTouching = true;
        nestedScrolling = true;
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        // Ends the layout guard in layoutChangeListener.
        nestedScrolling = false;
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // Any scroll passed up from the content shows the menu.
        if (mainMenu != null && !mainMenu.isShown()) {
            mainMenu.show();
        }
        int scroll = getCurrentScroll();
        if (dyUnconsumed < 0) {
            // pulled down
            if (scroll < preIndicatorHeight + preIndicatorDragLimit) {
                // A negative dyUnconsumed means the content hit its top while pulled down. The
                // step is clipped so the offset never passes preIndicatorHeight +
                // preIndicatorDragLimit; scroll 150 of 160 with dyUnconsumed -30 gives a step of
                // 10.
                scrollContentBy(Math.min(-dyUnconsumed, preIndicatorHeight + preIndicatorDragLimit - scroll));
            }
        } else if (scroll > -nextIndicatorHeight - nextIndicatorDragLimit) {
            // scrolling up
            scrollContentBy(-Math.min(dyUnconsumed, contentContainer.getTop() + nextIndicatorHeight + nextIndicatorDragLimit));
        }
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        // Runs before the content scrolls. While the container is displaced, movement back toward
        // rest is applied here and reported in consumed[1], so the content scrolls only once the
        // container is home. With scroll -50 and dy -80, 50 is consumed and the content gets the
        // other 30.
        int scroll = getCurrentScroll();
        if (dy < 0) {
            if (scroll < 0) {
                int availScroll = Math.min(-dy, -scroll);
                // rebound content
                scrollContentBy(availScroll);
                consumed[1] = -availScroll;
            }
        } else {
            if (scroll > 0) {
                // caught top drag
                int availScroll = Math.min(scroll, dy);
                scrollContentBy(-availScroll);
                consumed[1] = availScroll;
            }
        }
    }

    /**
     * 移动内容并更新指示器进度
     *
     * @param ofst 本次滚动的偏移量
     */
    private void scrollContentBy(int ofst) {
        // Positive ofst moves toward the previous indicator, negative toward the next. Travel up
        // to the indicator height moves the container; travel beyond it, up to the drag limit,
        // only grows the overscroll counter, and moving back drains the counter first. A call
        // stops at offset 0 instead of crossing to the other side, and any excess is dropped.
        int offset = getCurrentScroll();
        // 向下拉
        if (offset > 0) {
            if (ofst > 0) {
                if (offset < preIndicatorHeight) {
                    // With heights 120 and 40, offset 50 and ofst 100: 70 moves the container to
                    // 120, and the remaining 30 goes to topOverScroll below, ending at 150.
                    int availOfst = Math.min(ofst, preIndicatorHeight - offset);
                    offsetContent(availOfst);
                    ofst -= availOfst;
                    offset += availOfst;
                }
                if (ofst != 0) {
                    if (offset < preIndicatorHeight + preIndicatorDragLimit) {
                        int availOfst = Math.min(ofst, preIndicatorHeight + preIndicatorDragLimit - offset);
                        topOverScroll += availOfst;
                        offset += availOfst;
                    }
                }
            } else {
                // Moving back drains topOverScroll first. The container moves up only once the
                // offset is at the indicator height, and it stops at 0.
                if (offset > preIndicatorHeight) {
                    int availOfst = Math.min(-ofst, offset - preIndicatorHeight);
                    ofst += availOfst;
                    offset -= availOfst;
                    topOverScroll -= availOfst;
                }
                if (ofst != 0) {
                    if (offset > 0) {
                        int availOfst = Math.min(-ofst, offset);
                        offsetContent(-availOfst);
                        offset -= availOfst;
                    }
                }
            }
            // 向上拉
        } else if (offset < 0) {
            if (ofst > 0) {
                // 向下回弹
                if (-offset > nextIndicatorHeight) {
                    // Mirror of the top case: bottomOverScroll is drained before the container
                    // moves down toward 0.
                    int availOfst = Math.min(-offset - nextIndicatorHeight, ofst);
                    ofst -= availOfst;
                    offset += availOfst;
                    bottomOverScroll -= availOfst;
                }
                if (ofst != 0) {
                    if (offset < 0) {
                        int availOfst = Math.min(ofst, -offset);
                        offsetContent(availOfst);
                        offset += availOfst;
                    }
                }
            } else {
                // 向上拉
                if (-offset < nextIndicatorHeight) {
                    // The container moves up until it sits nextIndicatorHeight above its home; the
                    // rest feeds bottomOverScroll up to the drag limit.
                    int availOfst = Math.min(-ofst, nextIndicatorHeight + offset);
                    offsetContent(-availOfst);
                    ofst += availOfst;
                    offset -= availOfst;
                }

                if (ofst != 0) {
                    if (-offset < (nextIndicatorHeight + nextIndicatorDragLimit)) {
                        int availOfst = Math.min(-ofst, nextIndicatorHeight + nextIndicatorDragLimit + offset);
                        bottomOverScroll += availOfst;
                        offset -= availOfst;
                    }
                }
            }
            // 静止不动
        } else {
            // From rest, the first step moves the container, clipped to the indicator height. An
            // ofst of 0 takes the else branch and moves nothing.
            if (ofst > 0) {
                int availOfst = Math.min(ofst, preIndicatorHeight);
                offsetContent(availOfst);
                ofst -= availOfst;
                offset += availOfst;
                if (ofst != 0) {
                    if (offset < preIndicatorHeight + preIndicatorDragLimit) {
                        availOfst = Math.min(ofst, preIndicatorHeight + preIndicatorDragLimit - offset);
                        topOverScroll += availOfst;
                        offset += availOfst;
                    }
                }
            } else {
                int availOfst = Math.min(-ofst, nextIndicatorHeight);
                offsetContent(-availOfst);
                ofst += availOfst;
                offset -= availOfst;
                if (ofst != 0) {
                    if (-offset < (nextIndicatorHeight + nextIndicatorDragLimit)) {
                        availOfst = Math.min(-ofst, nextIndicatorHeight + nextIndicatorDragLimit + offset);
                        bottomOverScroll += availOfst;
                        offset -= availOfst;
                    }
                }
            }
        }

        if (offset > 0) {
            // Progress is a percentage of the full threshold; offset 150 of 160 gives 93 by
            // integer division. At offset 0 only the next indicator is set, to 0.
            preIndicator.setProgress(100 * offset / (preIndicatorHeight + preIndicatorDragLimit));
        } else {
            nextIndicator.setProgress(100 * Math.abs(offset) / (nextIndicatorHeight + nextIndicatorDragLimit));
        }
    }

    /**
     * Calls applyAnimationProgress each frame of the snap-back started by startResetAnimation.
     */
    private final Animation scrollAnimation = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            applyAnimationProgress(interpolatedTime);
        }
    };

    /**
     * 开始回拉时的原始位置偏移量
     */
    private int animStartScroll;

    /**
     * 动画{@link #scrollAnimation}进度回调~
     *
     * @param interpolatedTime from 0f to 1f
     */
    private void applyAnimationProgress(float interpolatedTime) {
        // Inverted so the target offset falls from animStartScroll toward 0. A start of 120 at
        // time 0.25 targets 90, so the step is 90 minus the current top.
        interpolatedTime = 1f - interpolatedTime;
        // 获取当前回弹比例对应的偏移量
        int nextOfs = (int) (animStartScroll * interpolatedTime);
        int currentOfs = contentContainer.getTop();
        // The step goes through scrollContentBy, so any overscroll counter is drained before the
        // container itself moves.
        scrollContentBy(nextOfs - currentOfs);
    }

    public void startResetAnimation() {
        scrollAnimation.reset();
        scrollAnimation.setDuration(500);
        contentContainer.clearAnimation();
        // The start is the container's top alone, without overscroll; clearAnimation above stops
        // any reset already running.
        animStartScroll = contentContainer.getTop();
        contentContainer.startAnimation(scrollAnimation);
    }

    public void resetPosition() {
        // Moves by the negated signed offset in one call. From 160 (top 120, overscroll 40), the
        // counter drops to 0 and the container moves up 120 to rest.
        scrollContentBy(-getCurrentScroll());
    }

    /**
     * Set by nested-scroll start and screen taps, cleared by a successful chapter switch; the
     * delayed auto-hide in shouldSkipFling checks it.
     */
    private boolean userTouching = false;

    @Override
    public boolean shouldSkipFling(float velocityY) {
        // Returns false only at rest, so the content flings normally. Any displaced state consumes
        // the fling: reaching an indicator's full threshold snaps back and switches chapter, and
        // anything short animates back.
        boolean skipFling = true;
        int offset = getCurrentScroll();
        if (offset == 0) {
            skipFling = false;
        } else {
            // pre chapter drag
            if (offset >= preIndicatorHeight + preIndicatorDragLimit) {
                // reset position
                resetPosition();
                // Pulling down past the previous threshold moves to the previous chapter. After a
                // success, the menu hides 3000 ms later unless a touch since then set
                // userTouching.
                if (switchChapter(false)) {
                    postDelayed(() -> {
                        if (!userTouching) {
                            hideMenu();
                        }
                    }, 3000);
                }
                // next chapter drag
            } else if (offset <= -(nextIndicatorHeight + nextIndicatorDragLimit)) {
                // reset position
                resetPosition();
                if (switchChapter(true)) {
                    postDelayed(() -> {
                        if (!userTouching) {
                            hideMenu();
                        }
                    }, 3000);
                }
            } else {
                startResetAnimation();
            }
        }
        return skipFling;
    }

    @Override
    public void onCommentDeleted(FlatCommentBean commentBean) {
        // Decrements only above zero so the count never goes negative, then reuses the
        // count-change path.
        if (commentCount > 0L) {
            --commentCount;
            onCommentCountChanged(commentCount);
        }
    }

    @Override
    public void onCommentAdded(FlatCommentBean commentBean) {

    }

    @Override
    public void onCommentCountChanged(long count) {
        // Stored even without a menu, so initMenu can apply it later.
        this.commentCount = count;
        if (contentContainer != null && mainMenu != null) {
            mainMenu.setCommentCount(count);
        }
    }

    @Override
    public void onContentStateChanged(@Nullable ContentState contentState) {
        boolean commentDisplayEnabled = contentState != null && contentState.isContentDisplayEnable();
        // XOR is true only when the enabled state actually changes, so repeated states do nothing.
        if (commentEnabled ^ commentDisplayEnabled) {
            commentEnabled = commentDisplayEnabled;
            if (mainMenu != null) {
                mainMenu.setCommentEnable(commentEnabled);
            }
            if (nextIndicatorView != null) {
                if (nextIndicatorView.getParent() != null) {
                    ((ViewGroup)nextIndicatorView.getParent()).removeView(nextIndicatorView);
                }
                int height =
                        commentEnabled ? getResources().getDimensionPixelSize(R.dimen.reader_indicator_next_height)
                        : getResources().getDimensionPixelSize(R.dimen.reader_indicator_next_height_nocomment);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, height);
                params.addRule(ALIGN_PARENT_BOTTOM);
                // Index 1 puts it back just above the previous indicator and under the content
                // container, matching initIndicators' order. The drag limit is recomputed as a
                // third of the new height.
                addView(nextIndicatorView, 1, params);
                nextIndicatorHeight = height;
                nextIndicatorDragLimit = nextIndicatorHeight / 3;
            }
        }
    }

    @Override
    public void openCommentInput() {
        if (contentContainer != null) {
            contentContainer.resumeCommentView();
        }
    }

    @Override
    public void openComments() {
        if (contentContainer != null) {
            contentContainer.pauseCommentView();
        }
    }

    /**
     * Kept as a field so onContentStateChanged can re-add the view with a new height.
     */
    View nextIndicatorView;

    public void setChapterInfo(String chapterId, String title) {
        if (contentContainer != null) {
            contentContainer.setCommentInfo(chapterId, title);
        }
    }

    public void reloadContent() {
        if (contentContainer != null) {
            contentContainer.refreshComments();
        }
    }

    public void onClickScreen() {
        LogUtils.d(TAG, "onClickScreen");
        // A tap counts as a touch, which cancels the pending auto-hide after a chapter switch.
        userTouching = true;
        toggleMenu();
    }

    public void toggleMenu() {
        if (mainMenu != null) {
            if (mainMenu.isShown()) {
                mainMenu.hidePreferenceBarIfShown();
                hideMenu();
            } else {
                showMenu();
            }
        }
    }

    /**
     * Without a menu, the request is remembered for initMenu. An already visible menu is left
     * alone, so the trace records only real changes.
     */
    public void showMenu() {
        if (mainMenu == null) {
            pendingShowMenu = true;
        } else if (!mainMenu.isShown()) {
            mainMenu.show();
            mainMenu.refreshTitle();
            mainMenu.checkCollected(mBookId + "");
            ReaderTrace.INSTANCE.onReadMenuStateChanged(true);
        }
    }

    private void hideMenu() {
        // While menuLocked is set, near the chapter end, the menu stays up.
        if (!menuLocked && mainMenu != null && mainMenu.isShown()) {
            mainMenu.hide();
            ReaderTrace.INSTANCE.onReadMenuStateChanged(false);
        }
    }

    public void loadChapter(@Nullable String oid, long comicId, int pubStatus) {
        LogUtils.d(TAG, "loadChapter");
        contentContainer.loadChapter(oid, comicId, pubStatus);
    }

    @Override
    public void onReadingProgressChanged(int curIndex, int maxIndex) {
        // Locks the menu within the last ten pages: with maxIndex 50, pages 40 and up lock it and
        // 39 does not. The menu shows on the first page or while locked; otherwise it is hidden
        // directly, without the trace hideMenu sends.
        if (curIndex >= (maxIndex - 10)) {
            menuLocked = true;
        } else {
            menuLocked = false;
        }
        if (curIndex < 1 || menuLocked) {
            if (mainMenu != null) {
                mainMenu.show();
            }
        } else {
            if (mainMenu != null) {
                mainMenu.hide();
            }
        }
    }

    public void setMask(View view) {
        // Null clears the mask. A view already in the mask layer is kept; any other view replaces
        // the current one.
        if (view == null) {
            maskContainer.removeAllViews();
        } else if (view.getParent() != maskContainer) {
            maskContainer.removeAllViews();
            maskContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Pushes the listener to the parts already built. initMenu also reads the field, so the order
     * of this call and initMenu does not matter.
     */
    public void setEventListener(@NonNull ReaderEventListener readerEventListener) {
        this.readerEventListener = readerEventListener;
        if (contentContainer != null) {
            contentContainer.setReaderEventListener(this.readerEventListener);
        }
        if (mainMenu != null) {
            mainMenu.setEventListener(readerEventListener, chapterSwitchListener);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setBookInfo(long bookId, String license) {
        // A null license finishes the hosting Activity (the cast needs the context to be one) and
        // then throws, so nothing below runs without a license.
        if (license == null) {
            ((Activity)getContext()).finish();
        }
        if (license == null) {
            throw new IllegalArgumentException("license is null");
        }
        mBookId = bookId;
        contentContainer.setBookInfo(bookId, license);

        // Taps on the content go through gestureDetector and toggle the menu.
        contentContainer.setContentTouchListener(contentTouchListener);
    }

}
