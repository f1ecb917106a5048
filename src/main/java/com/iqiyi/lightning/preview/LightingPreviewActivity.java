/*
 * Shows a chapter preview of a light-novel book in a sheet that slides up on open and slides down
 * to close. onCreate reads the book's id, name, tags and brief from the Intent. loadPreview then
 * finds the last-read chapter in history and asks the presenter for preview data. It either shows
 * a paid chapter's inline content or downloads the chapter and shows it from disk, then sets the
 * footer from the shelf status. A loading flag allows one load at a time, and footer callbacks
 * change the collection or open the reader.
 */
package com.iqiyi.lightning.preview;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.runtime.network.NetworkUtils;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.condition.AcgConditionManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.cable.util.ThreadUtils;
import com.iqiyi.dataloader.beans.lightning.PreviewBean;
import com.iqiyi.dataloader.preload.PreloadManager;
import com.iqiyi.dataloader.preloader.beans.LightningParamBean;
import com.iqiyi.dataloader.utils.lightning.LightningDownloadManager;
import com.iqiyi.dataloader.utils.lightning.ReaderUtil;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.utils.EnvironmentUtils;
import com.iqiyi.lightning.widget.PreviewTagView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lighting novel detail info 详情抽离页
 */
public class LightingPreviewActivity extends AcgBaseCompatActivity implements
        View.OnClickListener, View.OnTouchListener,
        AppBarLayout.OnOffsetChangedListener, PreviewFooterView.FooterListener {
    private static final String TAG = "LightingPreviewActivity";

    /**
     * Captured once in onCreate and passed to the chapter view; the collection and history items
     * read the user id afresh instead.
     */
    private String userId;

    /**
     * Book id from the Intent; it keys history, collection, downloads and ping-backs, and must
     * parse as a long for the chapter download path.
     */
    private String bookId;
    /**
     * Name, tags and brief come from the Intent first; onPreviewDataLoaded fills any that are
     * empty from the loaded book. Tags are a comma-separated list.
     */
    private String bookName;
    private String bookTags;
    private String bookBrief;
    /**
     * Latest non-null preview result; null until the first load succeeds, and buildCollectionItem
     * and buildHistoryItem return null while it is.
     */
    private PreviewBean previewBean;

    private View contentView;
    private CoordinatorLayout coordinatorContainer;
    private LightningPreviewContainer previewContainer; //浏览载体
    private AppBarLayout appBarLayout;
    private ViewGroup closeIcon;
    private TextView titleView;
    private TextView briefView;
    private LinearLayout tagsContainer;
    private TextView detailTextView;
    private ImageView detailMoreIcon;
    private LoadingView loadingView;

    private ViewGroup actionBar;
    private TextView actionTitle;
    private TextView actionDetail;
    private ViewGroup actionDetailContainer;
    private View actionCloseIcon;

    /**
     * Set before an add or remove request and cleared in its result handler, so onFavorClick
     * ignores taps in between.
     */
    private boolean favorBusy = false; //收藏网络请求是否正在执行
    /**
     * Blocks a second loadPreview until an error, paid content, a shown chapter or a download
     * failure clears it.
     */
    private boolean loading = false; // 加载中的loadingview是否显示

    /**
     * Height over which the action bar fades in as the header collapses, see onOffsetChanged.
     */
    private int toolbarHeight;

    /**
     * Pull-to-close state for the body; Integer.MIN_VALUE marks a value not yet recorded.
     * slideTopOffset is the app bar's top when the gesture began, and slideOffset is the distance
     * already applied to contentView.
     */
    private int slideStartY = Integer.MIN_VALUE;
    private int slideTopOffset = Integer.MIN_VALUE;
    private int slideOffset = Integer.MIN_VALUE;

    /**
     * Current value of the enter animation, running from minus the screen height up to 0; each
     * frame scrolls by the difference from it.
     */
    private int enterOffset = 0;

    /**
     * Same sentinel scheme for the drag on the action bar; actionBarDragOffset is how far
     * contentView has been shifted so far.
     */
    private int actionBarTouchStartY = Integer.MIN_VALUE;
    private int actionBarDragOffset = Integer.MIN_VALUE;

    /**
     * When the enter animation started; handlePreview uses it to hold data back until the 300 ms
     * slide-in is over.
     */
    private long startTimeMillis = -1;

    /**
     * How far the close animation has pushed contentView down so far.
     */
    private int closeOffset = 0;

    /**
     * Presenter that fetches preview data, downloads chapters, changes the collection and sends
     * ping-backs.
     */
    private LightPreviewPresenter tracker;

    /**
     * core disposable
     */
    private Disposable loadDisposable;
    /**
     * Each collection request disposes the previous one of its kind before subscribing, and
     * onDestroy disposes all of them.
     */
    private Disposable addSpaceDisposable;
    private Disposable deleteSpaceDisposable;
    private Disposable shelfDisposable;

    private boolean navigatingToNext = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = EnvironmentUtils.getUserId();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 从Intent中获取参数
        Intent intent = getIntent();

        // Any missing extra is null and is filled later from the preview data where possible.
        bookId = intent.getStringExtra("key_book_list_id");
        bookName = intent.getStringExtra("key_book_name");
        bookTags = intent.getStringExtra("key_book_tags");
        bookBrief = intent.getStringExtra("key_book_brief");

        tracker = new LightPreviewPresenter(this);
        // initViews must run before startEnterAnimation, which scrolls contentView, and before
        // loadPreview, whose callbacks touch the views.
        initViews();
        startEnterAnimation();

        // Paired with unregister in onDestroy.
        AcgConditionManager.getInstance().register(this);

        loadPreview();

        // 埋点
        tracker.sendPagePingBack(this, "lnprev", "", "", PingbackConstants.PAGE_TYPE, bookId);
    }

    private void initViews() {
        // Inflated with no parent so the root can be given a screen-wide size; contentView is the
        // view moved by the enter, drag and close animations.
        contentView = LayoutInflater.from(this).inflate(R.layout.cp, null);
        setContentView(contentView, new ViewGroup.LayoutParams(DensityUtils.getScreenWidth(this),
                ViewGroup.LayoutParams.MATCH_PARENT));

        appBarLayout = (AppBarLayout) findViewById(R.id.preview_app_bar);
        // Offset changes fade the compact action bar in as the header scrolls away.
        appBarLayout.addOnOffsetChangedListener(this);

        titleView = ((TextView) findViewById(R.id.preview_title));
        tagsContainer = ((LinearLayout) findViewById(R.id.tags_container));
        briefView = ((TextView) findViewById(R.id.preview_brief));
        closeIcon = ((ViewGroup) findViewById(R.id.icon_close));
        closeIcon.setOnClickListener(this);

        detailTextView = ((TextView) findViewById(R.id.preview_detail_txt));
        detailTextView.setOnClickListener(this);
        detailMoreIcon = ((ImageView) findViewById(R.id.preview_detail_more));
        detailMoreIcon.setOnClickListener(this);

        loadingView = (LoadingView) findViewById(R.id.preview_loading);
        loadingView.setWeakLoading(true);
        loadingView.setBackground(R.color.ajv);
        // The retry in the error state goes through onRetryClicked, which checks the network
        // first.
        loadingView.setErrorListener(view -> onRetryClicked(view));

        actionBar = ((ViewGroup) findViewById(R.id.preview_action_bar));
        // 在标题栏上下拉关闭
        actionBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen Y is used so the value does not shift while contentView moves under
                // the finger.
                int action = event.getAction();
                int offsetY = (int) event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录手指按下屏幕的坐标
                        actionBarTouchStartY = offsetY;
                        actionBarDragOffset = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 只处理下拉
                        if (offsetY > actionBarTouchStartY) {
                            int deltaY = offsetY - actionBarTouchStartY;
                            if (deltaY < 0) {
                                deltaY = 0;
                            }
                            // Shifts by the change since the last event so the total offset equals
                            // the drag distance: start 300, a move to 350 shifts 50, then 420
                            // shifts another 70, 120 in all.
                            ViewCompat.offsetTopAndBottom(contentView, deltaY - actionBarDragOffset);
                            actionBarDragOffset = deltaY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Any release below the starting point closes; animateClose continues from
                        // the dragged position because it reads contentView's top.
                        if (actionBarTouchStartY != Integer.MIN_VALUE && offsetY > actionBarTouchStartY) {
                            LogUtils.info(TAG, "action bar slide down to close gesture detected");
                            LightingPreviewActivity.this.onBackPressed();
                        }
                        actionBarTouchStartY = Integer.MIN_VALUE;
                        actionBarDragOffset = Integer.MIN_VALUE;
                        break;
                }
                // The action bar consumes every event of the gesture.
                return true;
            }
        });
        actionCloseIcon = findViewById(R.id.preview_action_icon_close);
        actionCloseIcon.setOnClickListener(this);

        actionTitle = ((TextView) findViewById(R.id.preview_action_title));
        actionTitle.setText(bookName);
        actionDetail = ((TextView) findViewById(R.id.preview_action_detail));
        actionDetail.setOnClickListener(this);
        actionDetailContainer = ((ViewGroup) findViewById(R.id.preivew_action_detail_container));
        actionDetailContainer.setOnClickListener(this);

        coordinatorContainer = (CoordinatorLayout) findViewById(R.id.preview_coordinator_container);
        // Both the coordinator and the chapter content report touches to onTouch for the
        // pull-to-close on the body.
        coordinatorContainer.setOnTouchListener(this);

        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.tk);
        previewContainer = (LightningPreviewContainer) findViewById(R.id.preview_container);
        previewContainer.setContentTouchListener(this);
        previewContainer.setFooterEventListener(this);

        titleView.setText(bookName);
        briefView.setText(bookBrief);
        showBookTags();

        // Runs on every layout pass so the loading view keeps covering the content area as sizes
        // change.
        findViewById(R.id.preview_root).getViewTreeObserver().addOnGlobalLayoutListener(
                () -> onRootLayoutChanged()
        );
        tracker.sendPagePingBack(this, "lnprev", "lnprevinfo", "", PingbackConstants.PAGE_TYPE, bookId);
    }

    private void onRetryClicked(View v) {
        // Without a network the load is not retried and a toast is shown instead.
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            retryLoad();
        } else {
            ToastUtils.showRes(getApplicationContext(), R.string.a0t);
        }
    }

    private void onRootLayoutChanged() {
        adjustLoadingHeight();
    }

    private void startEnterAnimation() {
        startTimeMillis = System.currentTimeMillis();
        // Scrolling by minus the screen height draws the content one screen lower, below the
        // bottom edge, before the first frame.
        enterOffset = -DensityUtils.getScreenHeight(this);
        contentView.scrollBy(0, enterOffset);
        ValueAnimator anim = new ValueAnimator();
        // Animates from that offset to 0 in 300 ms, which ends with the scroll back where it
        // started.
        anim.setIntValues(enterOffset, 0);
        anim.setDuration(300);
        anim.addUpdateListener(animation -> onEnterAnimationUpdate(animation));
        anim.start();
    }

    private void onEnterAnimationUpdate(ValueAnimator animation) {
        // Frames that arrive after finish() has been called are ignored.
        if (isFinishing()) {
            return;
        }

        int offset = (Integer) animation.getAnimatedValue();
        // Scrolls by the step since the previous frame: with a 2000 px screen, a frame at -1500
        // scrolls by 500 and leaves the content 1500 px low.
        int delta = offset - enterOffset;
        enterOffset = offset;
        contentView.scrollBy(0, delta);
    }

    private void adjustLoadingHeight() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.content_layout);
        // The loading view is sized to content_layout's height minus its top: height 1800 with top
        // 200 gives 1600.
        int y = layout.getTop();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
        // Writing only when the value differs keeps setLayoutParams from requesting another layout
        // on every pass of the global layout listener.
        if (lp.height != layout.getHeight() - y) {
            lp.height = layout.getHeight() - y;
            loadingView.setLayoutParams(lp);
        }
    }

    private void showBookTags() {
        if (TextUtils.isEmpty(bookTags)){
            return;
        }
        // split drops trailing empty items, and showTags skips empty ones in the middle.
        String[] tags = bookTags.split(",");
        showTags(tags);
    }

    private void showTags(String[] tags) {
        if (null == tagsContainer) {
            return;
        }
        // Clearing first lets the later call from onPreviewDataLoaded replace the tags.
        tagsContainer.removeAllViews();
        if (null != tags && tags.length > 0) {
            int index = 0;
            // At most three non-empty tags are shown; the first two get
            // createTagLayoutParams(true) and the third false, so "a,,b,c,d" shows a, b and c.
            for (int i = 0; i < tags.length && index < 3; i++) {
                String tag = tags[i];
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }

                PreviewTagView tagView = new PreviewTagView(this).setTagText(tag);
                if (null == tagView) {
                    continue;
                }

                tagsContainer.addView(tagView, tagView.createTagLayoutParams(index < 2));
                index++;
            }
        }
    }

    private void reportBodyShown(long chapterId) {
        // Shows the downloaded chapter in the container, then records it as read history;
        // previewBean must be set.
        previewContainer.showChapter(userId, bookId, chapterId, previewBean.book.license);
        saveHistory();
        //埋点
        tracker.sendPagePingBack(this, "lnprev", "lnprevbody", "", PingbackConstants.PAGE_TYPE, bookId);
    }

    private void retryLoad() {
        LogUtils.info(TAG, "retry");

        if (isLoading()) {
            LogUtils.error(TAG, "loading, abort retry");
            return;
        }

        loadPreview();
    }

    /**
     * Synchronized so reads and writes of the flag go through the activity's monitor.
     */
    private synchronized void setLoading(boolean enable) {
        loading = enable;
    }

    private synchronized boolean isLoading() {
        return loading;
    }

    private void loadPreview() {
        if (isFinishing() || null == tracker) {
            return;
        }

        // A load already in flight wins; a new one starts only after the flag is cleared.
        if (isLoading()) {
            return;
        }

        setLoading(true);
        showLoadingState();

        // Drops any earlier subscription so its results cannot arrive after this one's.
        RxUtils.dispose(loadDisposable);

        // History is read on an io thread; the chapter id, empty when there is no history, is then
        // turned into the presenter's preview observable on the main thread.
        Observable.create(query -> loadCurrentChapterId(query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((chapterId) -> checkPurchased((String) chapterId))
                .distinctUntilChanged()
                .subscribe(new Observer() {
                               @Override
                               public void onSubscribe(Disposable d) {
                                   // Stored so the next load and onDestroy can dispose it.
                                   loadDisposable = d;
                               }

                               @Override
                               public void onNext(Object o) {
                                   handlePreview((PreviewBean) o);
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Any error from the history read or the preview request ends
                                   // in the error view with the loading flag cleared.
                                   onPreviewDataLoaded(false);
                               }

                               @Override
                               public void onComplete() {

                               }

                               private void handlePreview(PreviewBean previewBean) {
                                   // A null result keeps the previously loaded bean.
                                   if (null != previewBean){
                                       LightingPreviewActivity.this.previewBean = previewBean;
                                   }

                                   // Waits until the slide-in has ended plus 50 ms: data after 120
                                   // ms waits 300 - 120 + 50 = 230 ms, while data after 300 ms or
                                   // more, or with no positive elapsed time, goes at once.
                                   long delay = 0;
                                   long now = System.currentTimeMillis();
                                   long duration = now - startTimeMillis;
                                   if (duration > 0 && now - startTimeMillis < 300) {
                                       delay = 300 - (now - startTimeMillis) + 50;
                                   }

                                   LogUtils.info(TAG, "delay: " + delay);

                                   // Posting on contentView runs onPreviewDataLoaded on the main
                                   // thread after the delay.
                                   contentView.postDelayed(() -> onDelayFinished(), delay);
                               }

                               private void onDelayFinished() {
                                   onPreviewDataLoaded(true);
                               }
                           }
                );
    }

    private void loadCurrentChapterId(ObservableEmitter query) throws Exception {
        // Runs on the io thread and calls the history component synchronously.
        AcgHistoryItemData historyItemData = queryHistory();
        String chapterId = "";
        if (null != historyItemData) {
            LogUtils.info(TAG, "history get : " + historyItemData.currentChapterTitle);
            chapterId = historyItemData.currentChapterId;
        } else {
            LogUtils.info(TAG, "history get null");
        }
        // Emits one chapter id, empty when nothing was read yet, and completes.
        query.onNext(chapterId);
        query.onComplete();
    }

    private ObservableSource checkPurchased(String chapterId) throws Exception {
        // Returns the presenter's preview request for this book and chapter; an empty id is passed
        // through as is.
        return tracker.getPreviewData(bookId, chapterId);
    }

    private void onPreviewDataLoaded(boolean success) {
        LogUtils.info(TAG, "data requested:" + success);
        // Results that arrive after finish() are dropped.
        if (isFinishing() || null == tracker) {
            return;
        }

        if (success) {
            // Intent values take precedence; title, tags and brief are filled from the book only
            // where the Intent left them empty.
            if (TextUtils.isEmpty(bookName) && !TextUtils.isEmpty(previewBean.book.title)) {
                bookName = previewBean.book.title;
                actionTitle.setText(bookName);
                titleView.setText(bookName);
            }

            if (TextUtils.isEmpty(bookTags) && previewBean.book.tag != null &&
                    previewBean.book.tag.length > 0) {
                // Tag objects are mapped to their names and shown under the same three-tag limit.
                String[] tags = new String[previewBean.book.tag.length];
                for (int i = 0; i < tags.length; i++) {
                    tags[i] = previewBean.book.tag[i].name;
                }
                showTags(tags);
            }

            if (TextUtils.isEmpty(bookBrief) && !TextUtils.isEmpty(previewBean.book.description)) {
                bookBrief = previewBean.book.description;
                briefView.setText(bookBrief);
            }

            // A chapter that requires payment is shown from the content inside the preview with no
            // download; other chapters are downloaded to the reader's chapter path and shown from
            // there.
            if (previewBean.currentChapter.requirePay) {
                showChapterContent();
                // The shelf lookup runs on io and its result sets the footer; the loading state is
                // cleared right away, not after the lookup.
                Observable.create(query -> loadDownloadedChapter(query))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(o -> onPurchaseChecked((Boolean) o));

                hideLoading();
                setLoading(false);
            } else {
                // Long.valueOf needs bookId to be numeric, or it throws NumberFormatException
                // here. Loading stays set until downloadCallback reports back.
                tracker.downloadChapter(
                        bookId,
                        previewBean.currentChapter.volumeId,
                        previewBean.currentChapter.chapterId,
                        previewBean.currentChapter.distributeUrl,
                        ReaderUtil.getChapterPath(Long.valueOf(bookId), previewBean.currentChapter.chapterId),
                        downloadCallback);
            }
        } else {
            setLoading(false);
            showLoadingError();
        }
    }

    private void loadDownloadedChapter(ObservableEmitter query) throws Exception {
        // Emits whether the book is on the user's shelf, which the footer uses as its collected
        // state.
        query.onNext(BookUtil.isBookInShelf(this, bookId));
        query.onComplete();
    }

    private void onPurchaseChecked(Boolean purchased) throws Exception {
        // The first argument is the collect status from BookUtil, and the second is
        // requirePay.
        updateFooter(purchased, previewBean.currentChapter.requirePay, previewBean.currentChapter.last);
    }

    /**
     * Kept as a field so the same instance can be detached from the download manager in onDestroy.
     */
    private LightningDownloadManager.IDownloadCallback downloadCallback = new LightningDownloadManager.IDownloadCallback() {
        @Override
        public void onFinish() {
            onDownloadFinished(true);
        }

        @Override
        public void onFail(Throwable throwable) {
            if (null != throwable) {
                throwable.printStackTrace();
            }
            onDownloadFinished(false);
        }
    };

    private void onDownloadFinished(boolean success) {
        LogUtils.info(TAG, "download finished: " + success);
        if (isFinishing()) {
            return;
        }

        if (success) {
            // Both branches move UI work to the main thread, through observeOn here and
            // ThreadUtils below.
            shelfDisposable = Observable.create(query -> loadChapterContent(query))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> onChapterDownloaded((Boolean) o));
        } else {
            ThreadUtils.runOnUiThread(() -> onDownloadFailed());
        }
    }

    private void loadChapterContent(ObservableEmitter query) throws Exception {
        query.onNext(BookUtil.isBookInShelf(this, bookId));
        query.onComplete();
    }

    private void onChapterDownloaded(Boolean collectStatus) throws Exception {
        // Shows the chapter and saves history, sets the footer from the shelf status, then clears
        // the loading state so a retry can start.
        reportBodyShown(previewBean.currentChapter.chapterId);
        updateFooter(collectStatus, previewBean.currentChapter.requirePay, previewBean.currentChapter.last);
        hideLoading();
        setLoading(false);

        // Once the chapter is on screen, the book id goes to the preload manager under the
        // "lightning" key.
        PreloadManager.dispatch(
                "lightning",
                new LightningParamBean(bookId).toJson());
    }

    private void onDownloadFailed() {
        showLoadingError();
        setLoading(false);
    }

    private void showChapterContent() {
        // Uses the content carried in the preview response instead of a downloaded file.
        previewContainer.showInitialContent(previewBean.currentChapter.content);
        //埋点
        tracker.sendPagePingBack(this, "lnprev", "lnprevbody", "", PingbackConstants.PAGE_TYPE, bookId);
    }

    private void showLoadingError() {
        loadingView.setLoadType(2);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showLoadingState() {
        loadingView.setLoadType(0);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void updateFooter(boolean collected, boolean purchased, boolean last) {
        previewContainer.setFooterMode(collected, purchased, last);
        //埋点
        tracker.sendPagePingBack(this, "lnprev", "lnprevend", "", PingbackConstants.PAGE_TYPE, bookId);
    }

    @Override
    protected String getDiscontinueMonitorId() {
        // The book id identifies this page to the base activity's discontinue monitor.
        return bookId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AcgConditionManager.getInstance().unregister(this);

        // Releases the chapter view, detaches the download callback from the download manager and
        // disposes every stored subscription.
        if (null != previewContainer) {
            previewContainer.releaseChapterView();
        }

        LightningDownloadManager.detach(java.util.Collections.singletonList(downloadCallback));

        RxUtils.dispose(addSpaceDisposable);
        RxUtils.dispose(loadDisposable);
        RxUtils.dispose(deleteSpaceDisposable);
        RxUtils.dispose(shelfDisposable);
    }

    @Override
    public void onClick(View v) {
        // Both close icons go through the animated close instead of finishing directly.
        if (v == closeIcon || v == actionCloseIcon) {
            onBackPressed();
            //埋点
            tracker.sendClickPingBack(this, "lnprev", "lnprevinfo", "lnprev_cls", bookId);
        } else if (v == detailTextView || v == detailMoreIcon
                || v == actionDetail || v == actionDetailContainer) {
            openDetail();
            //埋点
            tracker.sendClickPingBack(this, "lnprev", "lnprevinfo", "lnprev_info", bookId);
        }
    }

    @Override
    public void onBackPressed() {
        // Back, the close icons and both pull-down gestures all close with the slide-down
        // animation.
        animateClose();
    }

    private void animateClose() {
        int y = contentView.getTop();
        // Distance that pushes the view fully below the screen from where it is now: a 2000 px
        // screen and a top of 150 after a drag give 1850.
        final int end = DensityUtils.getScreenHeight(this) - y;
        // Reset so each frame's step is measured from the start of this run.
        closeOffset = 0;
        ValueAnimator anim = new ValueAnimator();
        anim.setIntValues(0, end);
        anim.setDuration(300);
        anim.addUpdateListener(animation -> onCloseAnimationUpdate(end, animation));
        anim.start();
    }

    private void onCloseAnimationUpdate(int end, ValueAnimator animation) {
        if (isFinishing()) {
            return;
        }

        int offset = (Integer) animation.getAnimatedValue();
        // Moves by the step since the previous frame, so the total equals the animated value.
        ViewCompat.offsetTopAndBottom(contentView, offset - closeOffset);
        closeOffset = offset;

        // On the final frame the activity finishes with no window transition, since the view has
        // already slid out.
        if (offset == end) {
            finish();
            overridePendingTransition(0, 0);
        }

    }

    private AcgHistoryItemData queryHistory() {
        // The history component looks the book up by the "extra" key; loadCurrentChapterId handles
        // a null record.
        Bundle data = new Bundle();
        data.putString("extra", bookId);
        return (AcgHistoryItemData) March.obtainBuilder("AcgHistoryComponent", this, "ACTION_QUERY")
                .setParams(data)
                .build()
                .executeAndGetResult();
    }

    private void openDetail() {
        // Opens the book detail through the reader component, then closes this preview.
        March.obtainBuilder("COMIC_READER_COMPONENT", this, "ACTION_TO_DETAIL")
                .extra("EXTRA_LBOOK_ID", bookId).build().run();
        finish();
    }

    private void addToCollection() {
        // Marked busy before the request; the result handler clears it on success and on error.
        favorBusy = true;

        // Null if the preview has not loaded yet.
        AcgCollectionItemData item = buildCollectionItem();
        RxUtils.dispose(addSpaceDisposable);
        tracker.addToSpace(this, item)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSpaceDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        onAddResult((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(TAG, "add space eror");
                        e.printStackTrace();
                        onAddCollectionResult(false);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onAddResult(Boolean success) {
                        LogUtils.info(TAG, "add space: " + success);
                        onAddCollectionResult(success);
                    }
                });
    }

    private void removeFromCollection() {
        favorBusy = true;
        RxUtils.dispose(deleteSpaceDisposable);
        tracker.deleteFromSpace(this, bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        deleteSpaceDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        onRemoveResult((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(TAG, "delete space eror");
                        e.printStackTrace();
                        onRemoveCollectionResult(false);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onRemoveResult(Boolean success) {
                        LogUtils.info(TAG, "delete space: " + success);
                        onRemoveCollectionResult(success);
                    }
                });
    }

    public AcgCollectionItemData buildCollectionItem() {
        // Returns null until preview data has loaded.
        if(null == previewBean) {
            return null;
        }

        AcgCollectionItemData item = new AcgCollectionItemData();
        item.userId = EnvironmentUtils.getUserId();
        item.mId = bookId;
        item.mTitle = previewBean.book.title;
        item.author = previewBean.book.author;
        item.imageUrl = previewBean.book.cover;
        // Finished is 1 only when serializeStatus is 1; status 0 or 2 gives 0.
        item.isFinished = previewBean.book.serializeStatus != 1 ? 0 : 1;

        // current chapter
        item.currentChapterId = String.valueOf((previewBean.currentChapter.chapterId));
        item.currentChapterTitle = previewBean.currentChapter.chapterTitle;
        item.readImageIndex = 0;
        item.volumeId = String.valueOf(previewBean.currentChapter.volumeId);

        item.collectTime = System.currentTimeMillis();
        item.type = AcgBizType.LIGHT;
        return item;
    }

    public AcgHistoryItemData buildHistoryItem() {
        if(null == previewBean) {
            return null;
        }

        AcgHistoryItemData historyItem = new AcgHistoryItemData();
        // userId
        historyItem.userId = EnvironmentUtils.getUserId();

        // book info
        historyItem.comicId = bookId;
        historyItem.title = previewBean.book.title;
        historyItem.author = previewBean.book.author;
        historyItem.coverUrl = previewBean.book.cover;
        // Stores the raw serializeStatus, unlike the 0/1 mapping in buildCollectionItem.
        historyItem.finishState = previewBean.book.serializeStatus;

        // current chapter item
        if (null != previewBean.currentChapter) {
            historyItem.currentChapterId = String.valueOf(previewBean.currentChapter.chapterId);
            // The chapter title field holds the chapter order as a string, so order 12 gives "12";
            // with no current chapter it is "-1".
            historyItem.currentChapterTitle = "" + previewBean.currentChapter.chapterOrder;
            historyItem.readImageIndex = 0;
            historyItem.volumeId = String.valueOf(previewBean.currentChapter.volumeId);
        } else {
            historyItem.currentChapterTitle = "-1";
        }

        // latest chapter
        if (null != previewBean.lastChapter) {
            // The latest title and the total episode count both hold the last chapter order.
            historyItem.latestChapterTitle = "" + previewBean.lastChapter.lastChapterOrder;
            historyItem.episodesTotalCount = "" + previewBean.lastChapter.lastChapterOrder;
        }

        // time & type
        historyItem.recordTime = System.currentTimeMillis();
        historyItem.type = AcgBizType.LIGHT;

        return historyItem;
    }

    private void saveHistory() {
        AcgHistoryItemData item = buildHistoryItem();

        Bundle data = new Bundle();
        // The item is null when no preview has loaded.
        data.putSerializable("extra", item);
        March.obtainBuilder("AcgHistoryComponent", this, "ACTION_ADD_HISTORY")
                .setParams(data).build().run();
    }

    private void onAddCollectionResult(boolean success) {
        if (success) {
            previewContainer.setFavor(true);
            ToastUtils.showText(this, "关注成功啦");
        } else {
            ToastUtils.showText(this, getResources().getString(R.string.atm));
        }

        // Cleared on every outcome so the footer button works again.
        favorBusy = false;
    }

    private void onRemoveCollectionResult(boolean success) {
        if (success) {
            previewContainer.setFavor(false);
            ToastUtils.showText(this, getResources().getString(R.string.ato));
        } else {
            ToastUtils.showText(this, getResources().getString(R.string.atn));
        }

        favorBusy = false;
    }

    @Override
    public void onFavorClick(boolean collected) {
        // Ignores taps while an add or remove is in flight.
        if (favorBusy) {
            return;
        }

        // The network check is skipped when NetworkUtils.shouldCheckNetwork() returns false.
        if (NetworkUtils.shouldCheckNetwork() && !NetUtils.isNetworkAvailable(this)) {
            ToastUtils.showText(this, "网络未连接");
            return;
        }

        // collected is the footer's current state: not collected adds the book and reports the
        // collect behavior to the task component, while collected removes it.
        if (!collected) {
            addToCollection();

            // 添加任务条件
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    this, LightingPreviewActivity.class.getSimpleName(),
                    "BEHAVIOR_COLLECT", new AcgRouterUtils.TaskTriggerCallback() {
                        @Override
                        public void onTriggerResult(String taskId, String behaviorKey, boolean triggerSuccess,
                                                    boolean justCompleted) {

                        }
                    });

            //埋点
            tracker.sendClickPingBack(this, "lnprev", "lnprevend", "lnprev_add", bookId);
        } else {
            removeFromCollection();
        }
    }

    @Override
    public void onChapterNav(boolean last) {
        // Acts only when the current chapter is not the last; on the last chapter the click does
        // nothing.
        if (!last) {
            EnvironmentUtils.gotoReader(this, bookId, String.valueOf(previewBean.currentChapter.chapterId), "Preview", true);
            //埋点
            tracker.sendClickPingBack(this, "lnprev", "lnprevend", "lnprev_next", bookId);
            navigatingToNext = false;
            finish();
        }
    }

    @Override
    public void onBuyClick() {
        // Opens the reader at the current chapter with the last argument false, unlike
        // onChapterNav, then closes the preview.
        EnvironmentUtils.gotoReader(this, bookId, String.valueOf(previewBean.currentChapter.chapterId), "Preview", false);
        //埋点
        tracker.sendClickPingBack(this, "lnprev", "lnprevbody", "lnprev_rdbuy", bookId);
        finish();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // i is the app bar's vertical offset, 0 when fully expanded and negative as it collapses.
        // Within 5 px of expanded the compact bar is hidden; beyond 5 px it shows and fades in
        // over toolbarHeight, so -60 with a 120 px toolbar gives alpha 0.5. At exactly 5 px
        // neither branch runs.
        if (Math.abs(i) < 5 && actionBar.getVisibility() != View.INVISIBLE) {
            actionBar.setVisibility(View.INVISIBLE);
        }

        if (Math.abs(i) > 5) {
            if (actionBar.getVisibility() != View.VISIBLE) {
                actionBar.setVisibility(View.VISIBLE);
            }
            if (Math.abs(i) < toolbarHeight) {
                actionBar.setAlpha((Math.abs(i) * 1.0f) / toolbarHeight);
            } else {
                actionBar.setAlpha(1.0f);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Raw screen Y, since contentView moves under the finger during the drag.
        int offsetY = (int) event.getRawY();
        int headerTop = appBarLayout.getTop();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下屏幕的坐标
                if (slideStartY == Integer.MIN_VALUE) {
                    slideStartY = offsetY;
                }

                if (slideTopOffset == Integer.MIN_VALUE) {
                    slideTopOffset = headerTop;
                }

                if (slideOffset == Integer.MIN_VALUE) {
                    slideOffset = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move can arrive with no recorded down, so the start values are filled here
                // too.
                if (slideStartY == Integer.MIN_VALUE) {
                    slideStartY = offsetY;
                }

                if (slideTopOffset == Integer.MIN_VALUE) {
                    slideTopOffset = headerTop;
                }

                if (slideOffset == Integer.MIN_VALUE) {
                    slideOffset = 0;
                }

                // 只处理下拉
                if (slideTopOffset == 0 && offsetY > slideStartY) {
                    // The body is dragged down only when the app bar's top was 0 at gesture start,
                    // each time by the change since the last move.
                    int deltaY = offsetY - slideStartY;
                    ViewCompat.offsetTopAndBottom(contentView, deltaY - slideOffset);
                    slideOffset = deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing below the starting point closes the page through the slide-down
                // animation.
                if (slideTopOffset == 0 && slideStartY != Integer.MIN_VALUE && offsetY > slideStartY) {
                    LogUtils.info(TAG, "slide down to close gesture detected");
                    LightingPreviewActivity.this.onBackPressed();
                }

                // Clearing the start values lets the next down record a fresh start.
                slideStartY = Integer.MIN_VALUE;
                slideTopOffset = Integer.MIN_VALUE;
                break;
        }
        // Returning false lets the coordinator and content keep handling the same events for their
        // normal scrolling.
        return false;
    }
}
