/*
 * Hosts a vertical RecyclerView of page bitmaps that BmReaderCore lays out from a decrypted
 * chapter file. loadFile starts a native layout with the current font size, a line-spacing level
 * and vertical orientation. The core reports back through mHandler's onLayout or onError. After a
 * layout, the adapter is refreshed on the UI thread and the waiting RenderCallback is told the
 * result. mLoading, mRequstReload and mPendingEpub are guarded by this view's monitor, which lets
 * a request made mid-load run after the current one. Scroll position is the running sum of
 * RecyclerView scroll deltas.
 */
package com.velreren.lightning.kernel.bm;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.utils.lightning.LightningUtils;
import com.velreren.acg.reader.R;
import com.velreren.lightning.kernel.ReaderSettings;
import com.velreren.lightning.kernel.ReaderPlugin;
import com.velreren.lightning.kernel.KernelFactory;
import com.velreren.lightning.kernel.ContentView;

public class BmChapterView extends FrameLayout implements ContentView {
    /**
     * Passed to the core as the layout orientation. Only the vertical value is used here.
     */
    public static final int ORIENTATION_VERTICAL = 2;
    public static final int ORIENTATION_HORIZONTAL = 1;
    private static final String TAG = BmChapterView.class.getSimpleName();
    private BmReaderCore mReaderCore;
    private BmAdapter mBitmapAdapter;
    private RecyclerView mBitmapRecycler;
    private long mBookId;
    private String mLicense;
    private ReaderPlugin.RenderCallback mLoadListener;
    /**
     * Sum of dy since the last completed layout, which resets it to 0.
     */
    private int mCurrentScrolledY = 0;
    /**
     * Cleared in onDestroy so that late native callbacks do nothing.
     */
    private volatile boolean mValid;
    private BmReaderCore.INativeHandler mHandler;
    /**
     * Only one load runs at a time. A loadFile during a load stores its path and its non-null
     * listener and sets mRequstReload, and the running load then starts that path when its layout
     * is done.
     */
    private volatile boolean mLoading = false;
    private volatile boolean mRequstReload = false;
    /**
     * Only the latest request is kept. Two loadFile calls during one load leave just the second
     * path.
     */
    private String mPendingEpub;


    public BmChapterView(Context context) {
        this(context, null);
    }

    public BmChapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BmChapterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        mValid = true;

        mHandler = new BmReaderCore.INativeHandler() {
            @Override
            public void onError(int code, String msg) {
                if (!mValid) {
                    return;
                }

                LogUtils.e(TAG, "handler get error [code]" + code + "  [msg]" + msg, new Object[0]);

                //渲染过程出错时，通知加载监听者
                if (mLoadListener != null) {
                    mLoadListener.onResult(false, new Exception(msg));
                    mLoadListener = null;
                }

                // Assumes the view's context is an Activity, which is finished after the toast.
                post(() -> {
                    //显示错误提示
                    ToastUtils.defaultToast(getContext(), "内部错误,请稍后重试");
                    ((Activity) getContext()).finish();
                });
            }

            @Override
            public void onLayout(String epubPath) {
                if (!mValid) {
                    return;
                }

                LogUtils.d(TAG, "handler onLayout " + epubPath, new Object[0]);

                // A pending request is started directly while the loading flag stays set, so no
                // other load can start in between.
                String pending = takePendingReload(epubPath);
                if (pending != null) {
                    LogUtils.d(TAG, "request reload", new Object[0]);

                    // Runs on the callback's thread, without posting. mLoading stays true
                    // throughout.
                    startLoad(pending);

                } else {
                    // Posted because it touches the RecyclerView.
                    post(() -> {
                        if (mReaderCore != null) {
                            resetScrollState();

                            // Detaching and reattaching the adapter drops the old rows and their
                            // pooled holders, whose sizes were taken from the previous layout.
                            mBitmapRecycler.setAdapter(null);
                            mBitmapAdapter.update(mReaderCore);
                            mBitmapRecycler.setAdapter(mBitmapAdapter);

                            String next;
                            // Uses the same lock as loadFile. A racing loadFile either still sees
                            // loading and queues its path, or sees it cleared and starts the load
                            // itself.
                            synchronized (BmChapterView.this) {
                                next = takePendingReload(epubPath);
                                if (next == null) {
                                    setLoading(false);
                                }
                            }
                            if (next != null) {
                                startLoad(next);
                                return;
                            }

                            // Success is reported only when no queued load follows. Otherwise the
                            // listener waits for that load's outcome.
                            if (mLoadListener != null) {
                                mLoadListener.onResult(true, null);
                                mLoadListener = null;
                            }
                        }
                    });
                }
            }
        };

        LayoutInflater.from(getContext()).inflate(R.layout.bm_reader, this);

        mReaderCore = BmReaderCore.getInstance();

        mBitmapRecycler = findViewById(R.id.bitmap_recycler);
        mBitmapRecycler.setLayoutManager(new LinearLayoutManagerWorkaround(getContext(), OrientationHelper.VERTICAL, false));
        mBitmapAdapter = new BmAdapter();
        mBitmapRecycler.setAdapter(mBitmapAdapter);
        mBitmapRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is positive when the content moves toward its end.
                mCurrentScrolledY += dy;
            }
        });
    }

    private void resetScrollState() {
        mCurrentScrolledY = 0;
    }

    /**
     * Returns null if no reload was requested. If the flag was set without a stored path, as the
     * public setRequestReload allows, it returns current, so the same file is laid out again.
     */
    private synchronized String takePendingReload(String current) {
        if (!mRequstReload) {
            return null;
        }
        mRequstReload = false;
        String epub = mPendingEpub != null ? mPendingEpub : current;
        mPendingEpub = null;
        return epub;
    }

    private void startLoad(String epub) {
        mReaderCore.load(epub,
                mHandler,
                0, sp2px(ReaderSettings.getFontSize()),
                lineSpace2Density(ReaderSettings.getLineSpacing()),
                ORIENTATION_VERTICAL);
    }

    public void loadFile(String epub, ReaderPlugin.RenderCallback listener) {
        boolean start;
        synchronized (this) {
            start = !isLoading();
            if (start) {
                setLoading(true);
            } else {
                mPendingEpub = epub;
                setRequestReload(true);
            }
            // A null listener arriving mid-load, such as from a setStyle reload, leaves the
            // original caller's listener in place.
            if (start || listener != null) {
                mLoadListener = listener;
            }
        }
        if (!start) {
            LogUtils.d(TAG, "loading already, request reload", new Object[0]);

        } else {
            LogUtils.d(TAG, "loadFile: " + epub, new Object[0]);

            mReaderCore.load(epub,
                    mHandler,
                    0, sp2px(ReaderSettings.getFontSize()),
                    lineSpace2Density(ReaderSettings.getLineSpacing()),
                    ORIENTATION_VERTICAL);
        }
    }

    public static int lineSpace2Density(float spacing) {
        // Maps the spacing factor to three levels: 1.2 gives 1, 1.5 gives 2 and 1.8 gives 3.
        return spacing < 1.3f ? 1 : (spacing < 1.6f ? 2 : 3);
    }

    private int sp2px(int textSize) {
        return DensityUtils.sp2px(getContext(), textSize);
    }

    @Override
    public void setBookInfo(long bookId, String fileKey) {
        mBookId = bookId;
        mLicense = fileKey;
    }

    @Override
    public void setDataAndRender(String type, long chapterId, ReaderPlugin.RenderCallback listener) {
        LogUtils.d(TAG, "setDataAndRender", new Object[0]);

        String filePath = LightningUtils.getChapterFilePath(mBookId, chapterId);


        // A null type defaults to "lightning".
        if (type == null) {
            type = "lightning";
        }

        ReaderPlugin plugin = KernelFactory.getReaderPlugin();

        LogUtils.d(TAG, "start setData", new Object[0]);
        plugin.setData(this,
                type,
                chapterId,
                filePath,
                mLicense);


        LogUtils.d(TAG, "start setStyle", new Object[0]);
        plugin.setStyle(false);

        LogUtils.d(TAG, "start loadChapter", new Object[0]);
        plugin.loadChapter(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is taken here, so the rows never get touch events. Scrolling is driven from
        // outside through scrollBy.
        return true;
    }

    @Override
    public int canScrollUp() {
        // Distance left before the end. Example: a layout of 5000 in a view of 2000 gives a max of
        // 3000, and after 1200 scrolled this returns 1800.
        return Math.max(getMaxScroll() - getCurrentScroll(), 0);
    }

    @Override
    public int canScrollDown() {
        // The distance already scrolled, which is how far the view can move back.
        return mCurrentScrolledY;
    }

    @Override
    public int getMaxScroll() {
        int max = 0;
        if (mReaderCore != null) {
            int layoutHeight = mReaderCore.getLayoutHeight();
            int height = getHeight();
            // Content no taller than the view gives 0.
            if (layoutHeight > height) {
                max = layoutHeight - height;
            } else {
                max = 0;
            }
        }
        return max;
    }

    @Override
    public int getCurrentScroll() {
        return mCurrentScrolledY;
    }

    @Override
    public void scrollBy(int offset) {
        if (offset != 0) {
            // Exceptions from the RecyclerView are printed and swallowed.
            try {
                mBitmapRecycler.scrollBy(0, offset);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        LogUtils.d(TAG, "onDestroy", new Object[0]);

        // Cleared first so that callbacks arriving during teardown return early.
        mValid = false;

        if (mBitmapAdapter != null) {
            mBitmapAdapter.release();
        }

        if (mHandler != null) {
            mHandler = null;
        }

        if (mReaderCore != null) {
            // After this, mReaderCore is null, and getMaxScroll returns 0.
            mReaderCore.release();
            mHandler = null;
            mReaderCore = null;
        }
    }

    /**
     * loadFile makes the check and the following setLoading under one lock on this view.
     */
    private synchronized boolean isLoading() {
        return mLoading;
    }

    private synchronized void setLoading(boolean b) {
        mLoading = b;
    }

    private synchronized boolean hasRequestReload() {
        return mRequstReload;
    }

    public synchronized void setRequestReload(boolean b) {
        mRequstReload = b;
    }
}
