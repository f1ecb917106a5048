/*
 * Turns a chapter id into a decrypted EPUB path, hands it to the shared BmReaderCore for layout,
 * and shows the resulting pages through ReaderContentAdapter in a vertical RecyclerView.
 * setDataAndRender and loadChapter resolve the file, loadFile guards the running load, and
 * nativeHandler receives the core's layout or error result. On layout it either chains a queued
 * request or, on the view's message queue, binds the adapter and tells the caller. Scrolls,
 * touches and taps go to listeners set by the owner, and onDestroy detaches the handler so that
 * late callbacks are ignored.
 */
package com.iqiyi.lightning.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.utils.lightning.EpubFile;
import com.iqiyi.dataloader.utils.lightning.ReaderUtil;
import com.iqiyi.lightning.ContentScrollListener;
import com.iqiyi.lightning.kernel.BmReaderCore;
import com.iqiyi.lightning.kernel.BookHelper;
import com.iqiyi.lightning.kernel.Decryptor;

/**
 * Shows a chapter as a vertical list of page bitmaps laid out by BmReaderCore. Only one load runs
 * at a time. A load requested meanwhile keeps its path and sets requestReload, and the finished
 * layout then loads that path.
 */
public class ChapterView extends FrameLayout {

    private static final String TAG = "ChapterView";

    private BmReaderCore readerCore;
    private RecyclerView recyclerView;
    private ReaderContentAdapter contentAdapter;
    private BmReaderCore.INativeHandler nativeHandler;

    private GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;
    private OnClickListener tapListener;
    private ContentScrollListener contentScrollListener;
    private RecyclerView.OnScrollListener externalScrollListener;

    /**
     * All reads and writes of loading and requestReload go through this view's lock, via the
     * synchronized accessors and blocks.
     */
    private volatile boolean loading = false;
    private volatile boolean requestReload = false;
    /**
     * Path saved by loadFile while a load runs; null makes a reload repeat the path that just
     * finished layout.
     */
    private String pendingPath;
    /**
     * The caller's callback for the running load, cleared after one onLoadFinished or onLoadError,
     * so each callback hears once.
     */
    private BmReaderCore.ILoadListener loadListener;

    private EpubFile chapterInfo;
    private long bookId;
    private String bookTitle;

    private int screenWidth = 0;

    /**
     * Set false by onDestroy; handler callbacks check it and return, so a layout or error arriving
     * after teardown changes nothing.
     */
    private volatile boolean attached;

    public ChapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ChapterView(Context context) {
        this(context, null);
    }

    public ChapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScrollListener(RecyclerView.OnScrollListener scrollListener) {
        externalScrollListener = scrollListener;
    }

    private void init() {
        attached = true;

        nativeHandler = new BmReaderCore.INativeHandler() {
            @Override
            public void onError(int code, String msg) {
                if (!attached) {
                    return;
                }
                LogUtils.error(TAG, "handler get error [code]" + code + "  [msg]" + msg);
                // The listener is told of the error and cleared, so it cannot also be told of a
                // later finish.
                if (loadListener != null) {
                    loadListener.onLoadError(new Exception(msg));
                    loadListener = null;
                }
                // The toast and finish are posted to the view's message queue rather than run on
                // the thread delivering the error; the cast in showInternalError needs
                // getContext() to be an Activity.
                post(this::showInternalError);
            }

            private void showInternalError() {
                ToastUtils.show(getContext(), "内部错误,请稍后重试");
                ((Activity) getContext()).finish();
            }

            @Override
            public void onLayout(String path) {
                if (!attached) {
                    return;
                }
                LogUtils.info(TAG, "handler onLayout " + path);
                // A pending request is started directly while loading stays set, so no other load
                // can start in between.
                String pending = takePendingReload(path);
                if (pending != null) {
                    LogUtils.info(TAG, "request reload");
                    startLoad(pending);
                } else {
                    post(() -> onLayoutDone(path));
                }
            }

            private void onLayoutDone(String path) {
                // readerCore is null after onDestroy, so a layout that finishes after teardown is
                // dropped.
                if (readerCore == null) {
                    return;
                }
                contentAdapter.setReaderCore(readerCore);
                String next;
                // The pending check is repeated under the lock because loadFile may have queued a
                // path after onLayout looked. Clearing loading in the same block means a later
                // loadFile either sees loading false and starts itself, or is picked up here, so
                // no request is lost.
                synchronized (ChapterView.this) {
                    next = takePendingReload(path);
                    if (next == null) {
                        setLoading(false);
                    }
                }
                if (next != null) {
                    startLoad(next);
                    return;
                }
                if (loadListener != null) {
                    loadListener.onLoadFinished();
                    loadListener = null;
                }
            }
        };

        LayoutInflater.from(getContext()).inflate(R.layout.ew, this);
        readerCore = BmReaderCore.getInstance();
        recyclerView = (RecyclerView) findViewById(R.id.bitmap_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(getContext(),
                LinearLayoutManager.VERTICAL, false));
        contentAdapter = new ReaderContentAdapter();
        recyclerView.setAdapter(contentAdapter);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (externalScrollListener != null) {
                    externalScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with zero deltas after a layout; those calls
                // and purely horizontal moves are skipped, including for the external listener.
                if (dy == 0) {
                    return;
                }
                if (externalScrollListener != null) {
                    externalScrollListener.onScrolled(recyclerView, dx, dy);
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pageIndex = layoutManager.findFirstVisibleItemPosition();
                View topChildView = layoutManager.findViewByPosition(pageIndex);
                // The top child's top is zero or negative when it is partly scrolled off, and the
                // adapter adds that hidden part to the page's start.
                int pageTopOffset = topChildView == null ? 0 : topChildView.getTop();

                // -1 means no item is visible, for example before the first load.
                if (pageIndex == -1) {
                    return;
                }
                // Before a load the adapter throws ContentNotLoadedException; any failure here
                // only skips reporting for this scroll.
                try {
                    int totalContentHeight = contentAdapter.getContentHeight();
                    int pageScrollOffset = contentAdapter.getPageScrollOffset(pageIndex, pageTopOffset);
                    if (contentScrollListener != null) {
                        if (screenWidth == 0) {
                            screenWidth = DensityUtils.getScreenHeight(getContext());
                        }
                        // The second argument is the content height minus the screen measure
                        // cached in screenWidth, which is the largest offset the listener is
                        // given.
                        contentScrollListener.onContentScrolled(pageScrollOffset,
                                totalContentHeight - screenWidth);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onClick(recyclerView);
                }
                return false;
            }
        });
        recyclerView.setOnTouchListener(this::onContentTouch);

    }

    /**
     * Every content touch goes to the owner's touch listener and then to the gesture detector for
     * taps; returning false lets the RecyclerView still scroll and fling on the same events.
     */
    private boolean onContentTouch(View v, MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(v, event);
        }
        gestureDetector.onTouchEvent(event);
        return false;
    }

    public void setContentTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setContentScrollListener(ContentScrollListener contentScrollListener) {
        this.contentScrollListener = contentScrollListener;
    }

    public void addHeaderView(View view) {
        contentAdapter.addHeaderView(view);
    }

    public void setTapListener(OnClickListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * While a load runs, this call keeps the path and a non-null callback and sets requestReload;
     * the running load then starts that path when its layout is done.
     */
    public void loadFile(String pathToFile, BmReaderCore.ILoadListener callback) {
        synchronized (this) {
            if (isLoading()) {
                LogUtils.info(TAG, "loading already, request reload");
                // Only the newest queued path is kept, so three calls during one load start just
                // the last one.
                pendingPath = pathToFile;
                // A null callback leaves the earlier caller's listener in place, so the queued
                // load reports to that listener.
                if (callback != null) {
                    loadListener = callback;
                }
                setRequestReload(true);
                return;
            }
            // The flag and listener are set inside the lock, so a second loadFile on another
            // thread cannot also start a load.
            setLoading(true);
            loadListener = callback;
        }
        LogUtils.info(TAG, "loadFile: " + pathToFile);
        startLoad(pathToFile);
    }

    private synchronized String takePendingReload(String path) {
        if (!requestReload) {
            return null;
        }
        requestReload = false;
        // With no saved path, for example when setRequestReload(true) is called directly, the path
        // just laid out is loaded again.
        String next = pendingPath != null ? pendingPath : path;
        pendingPath = null;
        return next;
    }

    private void startLoad(String pathToFile) {
        // Stops a running fling so it does not continue over content that is being replaced.
        recyclerView.stopScroll();
        // The font size goes in as pixels converted from the current sp setting, and the line
        // space as the 1 to 3 value from getColumnCount.
        readerCore.load(pathToFile, nativeHandler, 0,
                convertFontSize(BookHelper.getCurFontSize()), getColumnCount(BookHelper.getCurLineSpace()), 2);
    }

    private int convertFontSize(int fontSize) {
        return DensityUtils.sp2px(getContext(), fontSize);
    }

    public void setBookInfo(long bookId, String bookTitle) {
        this.bookId = bookId;
        this.bookTitle = bookTitle;
    }

    public void setDataAndRender(String uid, long chapterId, BmReaderCore.ILoadListener callback) {
        LogUtils.info(TAG, "setDataAndRender");
        String encryptChapterFileName = ReaderUtil.getChapterPath(bookId, chapterId);
        // A missing uid falls back to BookHelper.DEFAULT_DECRYPTION_UID, so EpubFile always gets a
        // uid.
        if (uid == null) {
            uid = BookHelper.DEFAULT_DECRYPTION_UID;
        }

        chapterInfo = new EpubFile(uid, bookTitle, encryptChapterFileName);
        loadChapter(callback);
    }

    public void loadChapter(BmReaderCore.ILoadListener callback) {
        // A cached parsed EpubFile is reused instead of parsing again; parseEpub returns null on
        // success or else an error message.
        EpubFile parsedChapterInfo = Decryptor.getCachedInfo(chapterInfo);
        String errorMsg;
        if (parsedChapterInfo == null) {
            errorMsg = Decryptor.parseEpub(chapterInfo);
        } else {
            chapterInfo = parsedChapterInfo;
            errorMsg = null;
        }
        if (errorMsg == null) {
            loadFile(chapterInfo.getFilePath(), callback);
        } else {
            LogUtils.error(TAG, "load chapter failed with error msg: " + errorMsg);
            // On a parse error loadFile is never reached, so the loading state is unchanged and
            // only the callback hears of the error.
            if (callback != null) {
                callback.onLoadError(new Exception(errorMsg));
            }
        }
    }

    public void setProgress(int progress) {
        if (contentAdapter != null && recyclerView != null) {
            try {
                // progress is on the adapter's 0 to 10000 scale; an adapter with nothing loaded
                // throws, and then the call does nothing.
                int pos = contentAdapter.getPositionForProgress(getContext(), progress);
                recyclerView.scrollToPosition(pos);
            } catch (Exception ignored) {
            }
        }
    }

    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        attached = false;

        if (contentAdapter != null) {
            contentAdapter = null;
        }
        if (readerCore != null) {
            // Unregisters nativeHandler from the shared core so that the core no longer calls back
            // into this view.
            readerCore.onDetach(nativeHandler);
            readerCore = null;
        }
        if (nativeHandler != null) {
            nativeHandler = null;
        }
    }

    private synchronized boolean isLoading() {
        return loading;
    }

    private synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    private synchronized boolean isRequestReload() {
        return requestReload;
    }

    public synchronized void setRequestReload(boolean requestReload) {
        this.requestReload = requestReload;
    }

    /**
     * Maps line spacing to 1, 2 or 3: 1.2 gives 1, 1.5 gives 2, and 1.6 or more gives 3.
     */
    public static int getColumnCount(float lineSpace) {
        if (lineSpace < 1.3f) {
            return 1;
        } else if (lineSpace < 1.6f) {
            return 2;
        } else {
            return 3;
        }
    }
}
