/*
 * Decides whether a chapter of the reader can be fetched directly or must first be bought,
 * automatically or through the buy delegate, then downloads it and reports each step to the state
 * manager as a numeric ChapterReqState code. requestNewChapter hands the work to
 * requestNewChapterInternal on the RxJava io scheduler, which checks login, the free and paid
 * flags, member rights and general auth. After every request, free chapters within ten places
 * either side are preloaded silently. Pending download callbacks are kept in a shared list so
 * onDestroy can detach them. setBookInfo and setReqStateManager must run before any request,
 * because mChapters and mReqStateManager are used there without null checks.
 */
package com.iqiyi.lightning.reader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import com.iqiyi.acg.componentmodel.lightreader.AutoBuyServerBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.dataloader.utils.lightning.LightningDownloadManager;
import com.iqiyi.lightning.ChapterRequester;
import com.iqiyi.lightning.R;
import com.iqiyi.lightning.kernel.BookHelper;
import com.iqiyi.lightning.state.AbsStateManager;
import com.iqiyi.lightning.state.ChapterReqState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class NativeChapterReqDelegate implements ChapterRequester.IChapterReqDelegate {
    private static final String TAG = NativeChapterReqDelegate.class.getSimpleName();

    private Context mContext;
    private ReaderPresenter mPresenter;
    private IChapterBuyDelegate mBuyDelegate;

    /**
     * Same list object passed to setBookInfo, not a copy; the positions given to
     * requestNewChapter, canRead, preload and getChapterInfo index into it.
     */
    private List<Chapter> mChapters;

    // book data
    private String mBookId;
    /**
     * A value of 1 together with UserInfoModule.isFun() lets a logged-in user read a chapter that
     * is neither free nor paid.
     */
    private int mMemberRights;
    /**
     * A value of 1 together with UserInfoModule.hasGeneralAuth() also grants access to unpaid
     * chapters for logged-in users.
     */
    private int hasGeneralAuth;

    private AbsStateManager<ChapterReqState> mReqStateManager;

    /**
     * Holds the callbacks of downloads still running; each one removes itself on finish or fail,
     * and every access synchronizes on the list itself.
     */
    private List<LightningDownloadManager.IDownloadCallback> mDownloadCallbacks = new LinkedList<>();

    public NativeChapterReqDelegate(Context context, ReaderPresenter presenter, IChapterBuyDelegate buyDelegate) {
        mContext = context;
        mPresenter = presenter;
        mBuyDelegate = buyDelegate;
    }

    @Override
    public void onBuyResult(Chapter chapter, boolean isSuccess) {
        // A successful purchase reports 12 and starts a download; a failed one only reports 11.
        if (isSuccess) {
            notifyReqState(12, chapter);
            downloadChapter(chapter);
        } else {
            notifyReqState(11, chapter);
        }
    }

    public synchronized void setBookInfo(String bookId, List<Chapter> readerChapterList, int paidType, int generalAuth) {
        mBookId = bookId;
        mChapters = readerChapterList;
        mMemberRights = paidType;
        hasGeneralAuth = generalAuth;
    }

    @Override
    public void onChapterDestroy() {
        mPresenter.onChapterDestroy();
    }

    @Override
    public synchronized void onDestroy() {
        // Detaches every pending callback from LightningDownloadManager, then empties the list so
        // no stale callbacks stay referenced here.
        synchronized (mDownloadCallbacks) {
            LightningDownloadManager.detach(mDownloadCallbacks);
            mDownloadCallbacks.clear();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public synchronized void requestNewChapter(final int requestPos, final boolean forRequest) {
        // Returns at once. The synchronized modifier covers only the scheduling, but
        // requestNewChapterInternal locks the same instance, so queued requests still run one at a
        // time.
        Schedulers.io().scheduleDirect(()->{
            requestNewChapterInternal(requestPos, forRequest);
        });
    }

    public synchronized void requestNewChapterInternal(final int requestPos, final boolean forRequest) {
        L.d(TAG, "requestNewChapter: " + requestPos);
        // No bounds check here, unlike canRead, so requestPos must be a valid index.
        Chapter chapter = mChapters.get(requestPos);
        // Code 100 marks the start of a request before any access decision is made.
        notifyReqState(100, chapter);
        if (UserInfoModule.isLogin()) {
            // 登录状态
            if (chapter.free
                    || chapter.payed
                    || (mMemberRights == 1 && UserInfoModule.isFun()) // 动漫福利
                    || (hasGeneralAuth == 1 && UserInfoModule.hasGeneralAuth())
            ) {
                // 免费章节、vip用户、书券/单独购买 则拉取内容
                checkAndDownloadChapter(chapter);
            } else {
                // 未支付
                if (chapter.pubStatus != 1) {
                    // 未发布章节
                    notifyReqState(21, chapter);
                } else {
                    // 检测自动购买
                    verifyAutoBuy(chapter);
                }
            }

        } else {
            // 未登录状态
            if (chapter.free) {
                // A logged-out user can only read free chapters directly.
                checkAndDownloadChapter(chapter);
            } else {
                if (chapter.pubStatus != 1) {
                    // 未发布章节
                    notifyReqState(21, chapter);
                } else {
                    // A logged-out user skips the auto-buy check and goes straight to the manual
                    // buy flow.
                    startBuy(false, chapter);
                }
            }
        }
        // Preloading is scheduled whatever branch was taken above, including unpublished or unpaid
        // requests.
        Schedulers.io().scheduleDirect(()->{preload(requestPos);});
    }

    @Override
    public boolean canRead(int pos) {
        if (mChapters != null && pos < mChapters.size()) {
            Chapter chapter = mChapters.get(pos);
            if (chapter == null) {
                return false;
            }

            // Uses the same access rules as requestNewChapterInternal, and also requires pubStatus
            // 1; for example a free chapter with pubStatus 0 returns false.
            if (UserInfoModule.isLogin()) {
                // 登录状态
                return (chapter.free
                        || chapter.payed
                        || (mMemberRights == 1 && UserInfoModule.isFun()) // 动漫福利
                        || (hasGeneralAuth == 1 && UserInfoModule.hasGeneralAuth())
                ) && chapter.pubStatus == 1; // pubStatus == 1 为已发布
            } else {
                return chapter.free && chapter.pubStatus == 1;
            }
        }
        return false;
    }

    @Override
    public void preload(int requestPos) {
        if (mChapters == null) {
            return;
        }
        // 前后预加载免费章节
        for (int i = 1; i <= 10; i++) {
            if ((requestPos + i) < mChapters.size()) {
                if (mChapters.get(requestPos + i).free) {
                    downloadChapter(mChapters.get(requestPos + i), true);
                }
            }

            if (requestPos - i >= 0) {
                if (mChapters.get(requestPos - i).free) {
                    downloadChapter(mChapters.get(requestPos - i), true);
                }
            }
        }
    }

    private void verifyAutoBuy(Chapter chapter) {
        // Without a presenter, a chapter or a network connection, the code reports 21 instead of
        // asking the server.
        if (mPresenter == null || chapter == null || !NetUtils.isNetworkAvailable(mContext)) {
            notifyReqState(21, chapter);
            return;
        }
        mPresenter
                .isAutoBuy(mContext, mBookId)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        // A null or false answer, or an error, falls back to the manual buy flow.
                        if (isSuccess != null && isSuccess) {
                            autoBuyChapter(chapter);
                        } else {
                            startBuy(false, chapter);
                        }
                    }
                }, e-> startBuy(false, chapter));
    }

    /**
     * Code 10 is reported only when a buy delegate exists; otherwise nothing is reported for this
     * chapter.
     */
    private void startBuy(boolean autoBuy, Chapter chapter) {
        if (mBuyDelegate != null) {
            mBuyDelegate.buy(autoBuy, chapter);
            notifyReqState(10, chapter);
        }
    }

    private void autoBuyChapter(Chapter chapter) {
        // Code 1 is sent before the checks, so a failed check produces 1 followed by 21.
        notifyReqState(1, chapter);
        if (mPresenter == null || chapter == null || !NetUtils.isNetworkAvailable(mContext)) {
            notifyReqState(21, chapter);
            return;
        }
        // On success it shows a toast, reports 2 and downloads. On error it reports 3 and opens
        // the buy flow with autoBuy set to true.
        mPresenter.doBuy(mContext, mBookId, String.valueOf(chapter.chapterId), "", 2, true).subscribe(
                new Consumer<AutoBuyServerBean>() {
                    @Override
                    public void accept(AutoBuyServerBean autoBuyServerBeanDataEntity) throws Exception {
                        ToastUtils.defaultToast(mContext, R.string.light_reader_buy_payed_successful);

                        notifyReqState(2, chapter);
                        downloadChapter(chapter);
                    }
                }, e-> {
                    notifyReqState(3, chapter);
                    startBuy(true, chapter);
                });
    }

    /**
     * A cached chapter reports 30 without a download. Unlike downloadChapterInternal, this branch
     * does not call BookHelper.preLoad.
     */
    public void checkAndDownloadChapter(Chapter chapter) {
        if (checkDownloaded(chapter)) {
            L.d(TAG, "check downloaded: " + chapter.chapterName);
            notifyReqState(30, chapter);
        } else {
            downloadChapter(chapter);
        }
    }

    public void downloadChapter(Chapter chapter) {
        downloadChapter(chapter, false);
    }

    public void downloadChapter(Chapter chapter, boolean preload) {
        // On the main thread the work is wrapped in an Observable subscribed on the io scheduler;
        // the emitter never emits. On any other thread the download runs inline on the caller's
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Observable.create((ObservableEmitter<Object> subscriber)-> {
                downloadChapterInternal(chapter, preload);
            })
            .subscribeOn(Schedulers.io())
            .subscribe();
        } else {
            downloadChapterInternal(chapter, preload);
        }
    }

    public boolean checkDownloaded(Chapter chapter) {
        return LightningDownloadManager.checkDownloadState(mContext, BookUtil.getUserId(), chapter.bookId, chapter.chapterId);
    }

    public void downloadChapterInternal(Chapter chapter,  boolean preload) {
        L.d(TAG, "download chapter internal: " + chapter.chapterName);
        // Preloads stay silent; only real requests report 0 and then 30 or 21.
        if (!preload) {
            notifyReqState(0, chapter);
        }

        long cid = chapter.chapterId;
        // mBookId must parse as a long, otherwise Long.parseLong throws NumberFormatException.
        long bid = Long.parseLong(mBookId);

        if (checkDownloaded(chapter)) {
            L.d(TAG, "chapter already downloaded [book]" + bid + "  [chapter]" + cid);
            if (!preload) {
                notifyReqState(30, chapter);
            }

            // An already downloaded chapter is still loaded through BookHelper.preLoad.
            BookHelper.preLoad(chapter);
        } else {
            // 预加载和实际加载 分开处理
            LightningDownloadManager.IDownloadCallback downloadCallback = new LightningDownloadManager.IDownloadCallback() {
                @Override
                public void onFinish() {
                    // 章节内容从本地 to json 将章节内容加载入内存
                    BookHelper.preLoad(chapter);

                    if (!preload) {
                        notifyReqState(30, chapter);
                    }
                    // Removing itself keeps mDownloadCallbacks limited to downloads that are still
                    // pending.
                    removeDownloadcallback(this);
                }

                @Override
                public void onFail(Throwable e) {
                    if (e != null) {
                        e.printStackTrace();
                    }
                    if (!preload) {
                        notifyReqState(21, chapter);
                    }
                    removeDownloadcallback(this);
                }
            };

            // The callback is added before the download starts, so onDestroy can detach it at any
            // later point.
            synchronized (mDownloadCallbacks) {
                mDownloadCallbacks.add(downloadCallback);
            }

            LightningDownloadManager.download(mContext, BookUtil.getUserId(), bid, cid, chapter.distributeUrl, chapter.filePath, downloadCallback);

        }
    }

    private synchronized void removeDownloadcallback(LightningDownloadManager.IDownloadCallback callback) {
        synchronized (mDownloadCallbacks) {
            mDownloadCallbacks.remove(callback);
        }
    }

    public void setReqStateManager(AbsStateManager<ChapterReqState> stateManager) {
        mReqStateManager = stateManager;
    }

    private void notifyReqState(int errorCode, Chapter chapter) {
        // Wraps the code and chapter in a ChapterReqState; it fails if setReqStateManager was
        // never called.
        mReqStateManager.notifyStateChanges(new ChapterReqState(errorCode, chapter));
    }

    @Override
    public Chapter getChapterInfo(int index) {
        if (mChapters != null && index >= 0 && index < mChapters.size()) {
            // Returns the entry, or null when the index is out of range or no list is set.
            return mChapters.get(index);
        }

        return null;
    }

    @Override
    public int getSize() {
        // A book with no chapter list set counts as having zero chapters.
        if (mChapters == null) {
            return 0;
        }
        return mChapters.size();
    }
}
