/*
 * Hosts the reader as one process-wide view. A content layer holds the `PageContainer`, with the
 * `MainMenu` bars drawn over it, and the chapter itself renders in a `ChapterView` from
 * `ChapterViewFactory`. Callers get the instance with `getInstance`, set the event listener, and
 * call `setBookInfo` with a non-null license. They then get the rendered view from `renderChapter`
 * and place it with `setPage`. Taps on the chapter view toggle the menu. Scroll reports from the
 * page container force the menu open at the top or near the bottom and hide it elsewhere. `clear`
 * drops the shared instance and activity.
 */
package com.velreren.acg.reader.lightning;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.utils.lightning.CollectStatusUtils;
import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.helper.ChapterViewFactory;
import com.velreren.acg.reader.lightning.helper.PageContainerHelper;
import com.velreren.acg.reader.lightning.helper.SingleTapGestureListener;
import com.velreren.acg.reader.lightning.menu.MainMenu;
import com.velreren.acg.reader.lightning.trace.ReaderTrace;
import com.velreren.acg.reader.lightning.view.PageContainer;
import com.velreren.acg.reader.lightning.view.listener.OnCollectListener;
import com.velreren.acg.reader.lightning.view.listener.OnLikeListener;
import com.velreren.baselib.utils.app.ResourceIdUtils;

public class BigReaderView extends FrameLayout implements ReaderScrollListener {
    private ChapterView chapterView;
    private FrameLayout contentContainer;
    private MainMenu mainMenu;
    private ChapterNavigator chapterNavigator;

    private PageContainer pageContainer;
    private ChapterNavigationListener navigationListener;
    private ReaderEventListener eventListener;

    // 默认打开的子章节
    private com.iqiyi.dataloader.beans.lightning.Chapter defaultOpenChapter;
    private long bookId;
    private int mFooterHeight;
    private OnCollectListener collectListener = new OnCollectListener() {
        @Override
        public void onCollect(boolean collected) {
            // 点击收藏按钮时
            if (eventListener != null) {
                // A true flag reports "bottomBarUnCollect" and a false one "bottomBarCollect".
                eventListener.onEventTracked(collected ? "bottomBarUnCollect" : "bottomBarCollect"); // 事件跟踪Event Tracker
            }
        }
    };

    private OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void onLike(boolean liked) {
            if (eventListener != null) {
                // Likewise, true reports "chapterUnLike" and false "chapterLike".
                eventListener.onEventTracked(liked ? "chapterUnLike" : "chapterLike"); // 事件跟踪Event Tracker
            }
        }
    };


    /**
     * Built once; later calls ignore their arguments and return the same view until `clear` runs.
     */
    public static synchronized BigReaderView getInstance(Context context, FragmentActivity activity) {
        if (instance == null) {
            instance = new BigReaderView(context, activity);
        }
        return instance;
    }

    public static synchronized void clear() {
        // Drops only the static references, so the next `getInstance` builds a fresh view.
        instance = null;
        activity = null;
    }

    private static FragmentActivity activity;

    private static BigReaderView instance;

    private BigReaderView(@NonNull Context context, FragmentActivity activity) {
        super(context,null);
        initViews(context, activity);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The menu is reset on each attach, and a measure and layout pass is posted to run after
        // the current message.
        requestLayout();
        mainMenu.reset();
        post(measureAndLayout);
    }

    /**
     * Re-measures with the view's current width and height as exact sizes and lays out at its
     * current bounds, so children pick up changes without waiting for a pass from the parent.
     */
    private final Runnable measureAndLayout = () -> {
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    public void requestRelayout() {
        // Relayout on menu show is gated by `ReaderConfig.relayoutOnMenuShow` and then runs at
        // once rather than posted.
        if (ReaderConfig.relayoutOnMenuShow) {
            measureAndLayout.run();
        }
    }

    public void onResume() {
        if (mainMenu != null) {
            mainMenu.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void initViews(@NonNull Context context, FragmentActivity activity) {
        // Held statically until `clear`.
        BigReaderView.activity = activity;

        setId(ResourceIdUtils.getResourceIdForID("big_reader_view"));
        // 内容层
        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));

        // 主菜单，即页面上下的Bar
        mainMenu = new MainMenu(getContext());
        // Added after the content layer, so the menu draws on top of the pages.
        addView(mainMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT));

        // 获得章节 Navigator 实例，通过该实例可以进行章节跳转
        chapterNavigator = ChapterNavigator.getInstance();

        // 在底部菜单栏，当点击上一章/下一章时，进行的动作
        navigationListener = next -> {

            // 发出点击上一章/下一章的事件
            if (chapterNavigator.switchChapter(next, true)) {
                onChapterChanged();
                if (eventListener != null) {
                    eventListener.onEventTracked(next ? "nextChap" : "preChap"); // 事件跟踪Event Tracker
                }
            } else if (eventListener != null) {
                eventListener.onChapterSwitchFailed(next);
            }
            ReaderTrace.INSTANCE.onChapterChangedByClickButton(next); // next表示下一章
        };
        initPageContainer();
        // 初始化页面内容
        chapterView = ChapterViewFactory.create(context);

        // Needs `pageContainer`, so `initPageContainer` must run first.
        mainMenu.setContentSizeChangeListener(pageContainer);
        // Footer height used by `onScroll` to decide when the reader is near the bottom.
        mFooterHeight = getResources().getDimensionPixelSize(R.dimen.reader_bottom_bar_height);
    }

    /**
     * 书籍子章节改变，如通过底部栏点击下一章/上一章
     */
    public void onChapterChanged() {
        if (mainMenu != null) {
            mainMenu.onChapterChanged();
        }
    }

    /**
     * 收藏状态改变，使底部Bar和页尾的收藏按钮状态同步
     */
    public void onCollectChanged(boolean isCollected) {
        LogUtils.d("BigReaderView", "collect changed: " + isCollected);
        // The bottom bar is updated only while shown; `showMenu` re-reads the collect status
        // whenever it opens.
        if (mainMenu != null && mainMenu.isShown()) {
            mainMenu.setCollected(isCollected);
        }
        if (pageContainer != null) {
            pageContainer.setCollected(isCollected);
        }
    }

    /**
     * 更新页面状态
     */
    public void updatePageState(boolean hasNext, long bookId) {
        if (pageContainer != null) {
            pageContainer.updatePageState(hasNext, bookId);
        }
    }

    public void updateChapterFlags(boolean hasPrev, boolean hasNext) {
        if (pageContainer != null) {
            pageContainer.setChapterFlags(hasPrev, hasNext);
        }
    }

    private void initPageContainer() {
        pageContainer = new PageContainer(getContext());
        pageContainer.setReaderScrollListener(this);
        pageContainer.setCollectListener(collectListener);
        pageContainer.setCollected(CollectStatusUtils.isCollected(getContext(),
                String.valueOf(bookId)));
        pageContainer.setLikeListener(likeListener);

        contentContainer.addView(pageContainer, new FrameLayout.LayoutParams(LayoutParams
                .MATCH_PARENT, LayoutParams.MATCH_PARENT));
        PageContainerHelper.adjust(pageContainer);
    }

    public void onSingleTap() {
        toggleMenu();
    }

    public void toggleMenu() {
        // 如果菜单不允许显示或隐藏
        if (mainMenu.isForceToShow()) {
            // While the menu is forced to show, a tap only collapses its panels and never hides
            // it.
            if (mainMenu.isShown()) {
                mainMenu.collapsePanels();
            }
        } else if (mainMenu != null) {
            if (!mainMenu.isShown()) {
                showMenu();
            } else {
                hideMenu();
            }
        }
    }

    private void showMenu() {
        if (!mainMenu.isShown()) {
            // Listeners are handed over each time the menu opens, so a listener set after
            // construction still reaches the menu.
            mainMenu.setEventListener(eventListener, navigationListener);
            mainMenu.show();
            mainMenu.setCollected(CollectStatusUtils.isCollected(getContext(),
                    String.valueOf(bookId)));
            requestRelayout();
            ReaderTrace.INSTANCE.onReadMenuStateChanged(true); // 菜单是否打开
        }
    }

    private void hideMenu() {
        if (mainMenu.isShown()) {
            mainMenu.hide();
            ReaderTrace.INSTANCE.onReadMenuStateChanged(false); // 菜单是否打开
        }
    }

    public ChapterView renderChapter(@Nullable String pageId) {
        com.iqiyi.dataloader.beans.lightning.Chapter chapter = chapterNavigator.getCurrentChapter(); // 当前章节信息
        // The navigator must have a current chapter here, since it is dereferenced directly.
        long chapterId = chapter.chapterId;
        int page = 0;
        // The default chapter applies once. With openPage 5, the first render opens page 5 and
        // later renders pass 0, which `ChapterView` maps to the last page when opening from the
        // end.
        if (defaultOpenChapter != null) {
            page = defaultOpenChapter.openPage;
            defaultOpenChapter = null;
        }

        chapterView.setDataAndRender(pageId, chapterId, page);

        return chapterView;
    }

    /**
     * 把章节内容加到页面
     */
    public void setPage(View rootView) {
        if (pageContainer != null) {
            pageContainer.setPage(rootView);
        }
        // `eventListener` must be set before this call; the page index is reported as 0 for the
        // new page.
        eventListener.onPageIndexChanged(0);
    }

    /**
     * 设置默认打开章节
     */
    public void setDefaultOpenChapter(@Nullable com.iqiyi.dataloader.beans.lightning.Chapter defaultOpenChapter) {
        this.defaultOpenChapter = defaultOpenChapter;
    }

    public void setEventListener(@NonNull ReaderEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setBookInfo(long bookId, String license) {
        // A null license finishes the host, which requires the context to be an `Activity`, and
        // then throws.
        if (license == null) {
            ((Activity) getContext()).finish();
        }
        if (license != null) {
            this.bookId = bookId;

            chapterView.setBookInfo(bookId, license, eventListener);
            chapterView.setOnTouchListener(readTouchListener); // 点击屏幕弹出上下Bar需要事件处理

            // Consumes long clicks so the chapter view does nothing on a long press.
            chapterView.setOnLongClickListener(v -> true); // 禁止长按
        } else {
            throw new IllegalArgumentException("license is null");
        }
    }

    public android.view.View.OnTouchListener getReadTouchListener() {
        return readTouchListener;
    }

    /**
     * Field initializers run after `super(context, null)`, so `getContext()` is already available
     * here.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new SingleTapGestureListener() {
        @Override
        protected void onTap(MotionEvent e) {
            BigReaderView.this.onSingleTap();
        }
    });

    @SuppressLint("ClickableViewAccessibility")
    private android.view.View.OnTouchListener readTouchListener = (v, event) -> gestureDetector.onTouchEvent(event);


    @Override
    public void onScroll(int scrollY, int maxScroll) {
        // Example with maxScroll 2000 and footer 150: scrollY 0 or at least 1850 forces the menu
        // open, while 500 removes the force.
        if (scrollY == 0 || scrollY >= maxScroll - mFooterHeight) {
            applyMenuVisibility(true);
        } else {
            applyMenuVisibility(false);
        }

        // When the menu is not forced, it is hidden, so scrolling mid-chapter closes an open menu.
        if (!mainMenu.isForceToShow()) {
            hideMenu();
        }

    }

    @Override
    public void reset() {
        applyMenuVisibility(false);
    }

    /**
     * True sets the flag and shows the menu; false only clears the flag and leaves hiding to the
     * caller.
     */
    private void applyMenuVisibility(boolean force) {
        if (mainMenu.isForceToShow() != force) {
            mainMenu.setForceToShow(force);
        }
        if (force) {
            showMenu();
        }
    }

    public interface ChapterNavigationListener {
        void onNavigate(boolean next);
    }

    public interface ReaderEventListener {
        void onChapterSwitchFailed(boolean next); // 子章节跳转失败时
        void onPageFlagChanged(boolean isFirstPage);
        void onEventTracked(String eventName);
        void onPageIndexChanged(int index);
    }
}
