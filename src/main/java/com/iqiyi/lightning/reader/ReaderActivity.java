/*
 * Runs the light-novel reading screen: it reads the book id, requested chapter, page and jump
 * origin from the intent, then fetches catalog and detail together on an io thread while the
 * reading history is queried in parallel. The handshake flags readyForData, dataRequested and
 * pendingSucceed let whichever of the two finishes last apply the book data, so start-chapter
 * selection always sees the history. Chapter request states from ReaderPresenter drive the loading
 * mask, chapter display and history writes. When NativeChapterReqDelegate reports a chapter that
 * needs buying, the pay component opens. Collect, like and data requests each use a flag so only
 * one runs at a time.
 */
package com.iqiyi.lightning.reader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.componentmodel.pay.ChargeFunInfo;
import com.iqiyi.acg.componentmodel.pay.PayComponent;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.cache.RuntimeCache;
import com.iqiyi.acg.runtime.monitor.ActivityMonitor;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.ChapterBean;
import com.iqiyi.dataloader.beans.lightning.ChapterSocialBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.utils.lightning.EpubFile;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.dataloader.utils.lightning.FileUtils;
import com.iqiyi.dataloader.utils.lightning.ReaderUtil;
import com.iqiyi.lightning.DisplayUtils;
import com.iqiyi.lightning.ChapterRequester;
import com.iqiyi.lightning.kernel.BookHelper;
import com.iqiyi.lightning.kernel.Decryptor;
import com.iqiyi.lightning.reader.catalog.CatalogHelper;
import com.iqiyi.lightning.reader.pay.BuyInfo;
import com.iqiyi.lightning.reader.pay.ChapterPayInfo;
import com.iqiyi.lightning.reader.pay.PayHandler;
import com.iqiyi.lightning.reader.pay.PayOutcome;
import com.iqiyi.lightning.reader.pay.QdBuyInfo;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.lightning.state.ChapterReqState;
import com.iqiyi.lightning.trace.ReaderTrace;
import com.iqiyi.lightning.utils.EnvironmentUtils;
import com.iqiyi.lightning.utils.ReaderViewTrackDelegate;
import com.iqiyi.lightning.view.ReaderWrapperView;
import com.iqiyi.lightning.widget.ReaderErrorDialogFragment;
import com.velreren.baselib.utils.StringParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.velreren.video.router.annotation.RouterMap;

/**
 * Opened through the router URI. It also acts as the pay component's listener, so purchase
 * results, dismissal and pay-panel clicks come back through the callbacks at the end of the class.
 */
@RouterMap(value = "iqiyi://router/comic/light_reader")
public class ReaderActivity extends AcgBaseCompatTitleBarActivity implements
    PayComponent.Listener<ChapterPayInfo, BuyInfo, QdBuyInfo, PayOutcome> {

  /**
   * Static, so every instance shares the same book id. onNewIntent overwrites it only when the new
   * intent carries an id.
   */
  private static String bookListId;
  /**
   * Origin tag compared against "Plugin", "Preview", "Catelog" and "Detail". A non-empty string
   * chapter id in the intent forces it to "Plugin", which switches requestBookData to the
   * network-only catalog and detail calls.
   */
  private String jumpFrom;
  /**
   * Read together with shouldOpenChapterId. With a "Preview" origin, applyCatalog opens the
   * chapter after that id, and loadStartChapter skips the cache probe.
   */
  private boolean nextChapter;
  /**
   * Chapter the intent asks to open. It is 0 when the intent has no id, and loadStartChapter then
   * falls back to history or the first cached catalog chapter.
   */
  private long shouldOpenChapterId;
  private int pageIndex;
  /**
   * Position in the flat chapterList, not a chapter id. It is set by applyCatalog and read by
   * onDataRequested, prefetchChapter and updateBookUi.
   */
  private int chapterIndex;
  /**
   * Chapter and page chosen at catalog time. When a successful download state arrives for
   * initChapterId, currentPage is restored to initPageIndex; every other chapter opens at page 0.
   */
  private long initChapterId;
  private int initPageIndex;
  /**
   * User id seen at creation. onResume compares it with refreshed user info to detect an account
   * switch.
   */
  private String userId;
  private CatalogBean catalog;
  private BookDetailBean bookDetail;

  private boolean exitRequested = false;
  private boolean initialized = false;
  /**
   * Set at the end of loadStartChapter. Until then onDataRequested only records its result and
   * returns, because the history needed to choose the start chapter may not be loaded yet.
   */
  private volatile boolean readyForData = false;
  /**
   * Set by every onDataRequested call. loadStartChapter reads it to know whether a result arrived
   * early and must be replayed.
   */
  private volatile boolean dataRequested = false;
  /**
   * Set after the replay in notifyDataReady has run, so loadStartChapter never replays twice.
   */
  private volatile boolean chapterLoaded = false;
  /**
   * Success flag of a data result that arrived before readyForData. It is handed to the replayed
   * onDataRequested call.
   */
  private boolean pendingSucceed = false;
  /**
   * Monthly-member state taken in onCreate and refreshed in onResume. A change triggers
   * onUserChanged.
   */
  private boolean isMonthlyMember = false;
  /**
   * Chapter to return to when the pay panel or offline view is dismissed. It is set when a chapter
   * with pubStatus 1 finishes loading. Values of 0 or less make back-navigation leave the screen
   * instead.
   */
  private long lockedChapterId = -1;
  /**
   * Id of the chapter on screen, or -1 before any chapter change. A positive value makes
   * applyCatalog keep that chapter when the catalog is refreshed.
   */
  private long currentChapterId = -1;
  /**
   * Last page reported by the reader view. It can be -1 after loadStartChapter, and onPause clamps
   * it to 0..10000 before saving history.
   */
  private int currentPage = 0;
  private Boolean collectState = false;
  /**
   * False until the first collect emission has been handled. That first emission only records the
   * stored state; later true emissions count as a user collect and trigger the task behavior.
   */
  private volatile boolean collectStateReady = false;
  /**
   * Guards requestBookData so only one catalog/detail request is in flight. It is read and written
   * through synchronized accessors because onDataRequested clears it on an io thread.
   */
  private boolean requesting = false;
  private boolean collecting = false;
  private boolean likeInProgress = false;
  private boolean isNotched = false;
  /**
   * True while a chapter is being read. needsRefresh returns its negation, which decides whether a
   * data refresh shows the loading mask and requests a chapter.
   */
  private volatile boolean reading = false;
  /**
   * True when loadStartChapter found the start chapter in the decrypted cache and showed it before
   * the catalog arrived. onDataRequested then syncs ChapterRequester instead of requesting the
   * chapter, and resets the flag.
   */
  private boolean cacheHit = false;
  /**
   * Makes updateBookUi request the start chapter at most once per requestBookData call;
   * requestBookData resets it.
   */
  private boolean requestedNewChapter = false;
  /**
   * Makes onResume skip its user-info refresh on the first resume, since onCreate has just read
   * the user state.
   */
  private boolean skipFirstResume = true;
  /**
   * Lets the reader-paused block pingback fire once per chapter; onChapterChanged resets it.
   */
  private boolean pageTracked = false;
  /**
   * Last general-auth state seen by onUserInfoChanged2. Starts false, so the first refresh with
   * general auth on counts as a change.
   */
  private boolean vipState;

  private FrameLayout guideHolder;
  private ViewGroup payContainer;
  private TextView chapterContent;
  private DrawerLayout drawerLayout;
  private CatalogHelper catalogView;
  private ReaderWrapperView readerView;
  private BookEventModel.BookStore.Book book;
  private Chapter currentChapter;
  private ArrayList<Chapter> chapterList;
  private AcgHistoryItemData history;
  /**
   * Created lazily by getPayComponent and kept for the activity's life.
   */
  private PayComponent<ChapterPayInfo, BuyInfo, QdBuyInfo, PayOutcome> payView;
  private ReaderPresenter readerModel;
  private NativeChapterReqDelegate chapterInfoManager;
  private LoadingView loadingView;
  /**
   * Catalog license handed to the reader view together with the book id in updateBookUi.
   */
  private String license;

  private IChapterBuyDelegate chapterChangeListener;
  private ReaderWrapperView.ReaderEventListener readerListener;

  private Disposable dataDisposable;
  private Disposable historyDisposable;
  private Disposable stateDisposable;
  private Disposable collectDisposable;
  private Disposable uncollectDisposable;
  private Disposable likeDisposable;
  private Disposable unlikeDisposable;
  private Disposable socialDisposable;
  private Disposable collectStateDisposable;
  private Disposable chapterTextDisposable;
  private Disposable autoBuyDisposable;
  private Disposable commentDisposable;

  private Runnable hideMenuTask;

  /**
   * Registered in onCreate for the "newuser_free_will_end_lightning" action, which the second
   * alarm in scheduleFreeEndAlarm fires ten minutes before the free period ends. It toasts that
   * the new-user free reading ends in ten minutes.
   */
  private BroadcastReceiver freeEndReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent i) {
      ToastUtils.show(ReaderActivity.this, "新用户免费看权益将在10分钟后到期");
    }
  };

  /**
   * Used by freeWillEndReceiver. A successful refresh runs onUserInfoChanged2; errors are ignored.
   */
  private IUserInfoUpdateListenerListener userInfoUpdateListener = new IUserInfoUpdateListenerListener() {
    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onUserInfoChanged(boolean success, AcgUserInfo acgUserInfo, AcgUserInfo acgUserInfo1) {
      if (success) {
        onUserInfoChanged2();
      }
    }
  };

  /**
   * Registered in onCreate under the class's simple name and removed in onDestroy under the same
   * key. It reacts to login-state pushes the same way as userInfoUpdateListener.
   */
  private IUserInfoChangedListener userInfoChangedListener = new IUserInfoChangedListener() {
    @Override
    public void onUserInfoChanged(boolean success, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
      if (success) {
        onUserInfoChanged2();
      }
    }
  };

  /**
   * Registered for the "newuser_free_end_lightning" action, which the first alarm fires at the end
   * time itself. It asks for fresh user info so the pay state is re-evaluated.
   */
  private BroadcastReceiver freeWillEndReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent i) {
      UserInfoModule.updateUserInfo(userInfoUpdateListener);
    }
  };

  /**
   * loadComments returns at once while this is false.
   */
  private boolean commentsEnabled = false;
  /**
   * Makes showPayView set the pay component's buy option only on its first opening.
   */
  private boolean buyOptionPending = true;

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String newBookListId = intent.getStringExtra("key_book_list_id");
    // An intent without a book id leaves the current reading untouched, bookListId included.
    if (TextUtils.isEmpty(newBookListId)) {
      return;
    }
    bookListId = newBookListId;
    jumpFrom = intent.getStringExtra("key_reader_jump_from");
    nextChapter = intent.getBooleanExtra("key_next_chap", false);
    // A non-empty string id takes priority over a long extra under the same key. Long.valueOf
    // throws on a non-numeric string.
    if (!TextUtils.isEmpty(intent.getStringExtra("key_should_open_chapter_id"))) {
      shouldOpenChapterId = Long.valueOf(intent.getStringExtra("key_should_open_chapter_id"));
      jumpFrom = "Plugin";
    } else {
      // Falls back to the long form of the extra, default 0.
      shouldOpenChapterId = intent.getLongExtra("key_should_open_chapter_id", 0);
    }
    pageIndex = intent.getIntExtra("key_page_index", 0);
    // Resetting both ids and the history makes applyCatalog choose the start chapter from the
    // intent, not from the old book. It also makes back-navigation from the pay panel leave the screen.
    currentChapterId = -1;
    lockedChapterId = -1;
    history = null;
    LogUtils.info("ReaderActivity", "onNewIntent [book]" + bookListId + "  [chap]" + shouldOpenChapterId + "  [origin]" + jumpFrom);
    // Clears reading state and in-flight requests before the new book loads. Clearing requesting,
    // collecting and likeInProgress lets the new book's requests start, since the disposed
    // requests will never reach their handlers.
    setReading(false);
    disposeRequests();
    setRequesting(false);
    collecting = false;
    likeInProgress = false;
    // Points the presenter at the new book before requesting, because requestBookData asks
    // readerModel for catalog and detail.
    readerModel.setBook(bookListId);
    // Passing true lets updateBookUi request the start chapter. readyForData is still true from
    // the first load, so the result is applied directly.
    requestBookData(true);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Notch detection runs before super.onCreate so the status-bar style is set before the base
    // activity builds its window.
    isNotched = EnvironmentUtils.isConcaveScreen(getWindow().getDecorView());
    if (isNotched) {
      ScreenUtils.setStatusBarStyle(this, 1, true, -1, false);
    }
    super.onCreate(savedInstanceState);
    getSwipeBackLayout().setEnableGesture(false);
    // Only one reader may be active. A second instance shows the error dialog and returns with
    // initialized false, so onDestroy skips all teardown. The clear listener sets exitRequested,
    // which makes onResume finish this activity.
    if (DisplayUtils.getActiveReader(this) != null) {
      ReaderErrorDialogFragment dialog = new ReaderErrorDialogFragment(this);
      dialog.setDissmissListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          finish();
        }
      });
      dialog.setClearListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          exitRequested = true;
        }
      });
      // If the dialog cannot be shown, the activity just finishes.
      try {
        dialog.showDialog();
      } catch (Exception e) {
        e.printStackTrace();
        finish();
      }
      return;
    }
    // Marks this instance as the active reader. onDestroy reverses it only for initialized
    // instances.
    DisplayUtils.onReaderCreated();
    initialized = true;

    userId = EnvironmentUtils.getUserId();
    isMonthlyMember = UserInfoModule.isLogin() && UserInfoModule.isMonthlyMember();

    Intent intent = getIntent();
    bookListId = intent.getStringExtra("key_book_list_id");
    jumpFrom = intent.getStringExtra("key_reader_jump_from");
    nextChapter = intent.getBooleanExtra("key_next_chap", false);
    // On an empty id checkBookId finishes the activity. The rest of onCreate still runs, but
    // isActive is then false, so requestBookData returns at once.
    checkBookId();

    LogUtils.debug("ReaderActivity", "jump origin: " + jumpFrom);
    if (!TextUtils.isEmpty(intent.getStringExtra("key_should_open_chapter_id"))) {
      shouldOpenChapterId = Long.valueOf(intent.getStringExtra("key_should_open_chapter_id"));
      jumpFrom = "Plugin";
    } else {
      shouldOpenChapterId = intent.getLongExtra("key_should_open_chapter_id", 0);
    }
    pageIndex = intent.getIntExtra("key_page_index", 0);
    LogUtils.info("ReaderActivity",
        "reader init: [origin]" + jumpFrom + "  [book]" + bookListId +
            "  [chapter]" + shouldOpenChapterId + "  [page]" + pageIndex);

    ActivityMonitor.getInstance().register(this);

    // The presenter is created before any request, because requestBookData, the chapter delegate
    // and the pay handler all use it.
    readerModel = new ReaderPresenter(this, getRPageSource());
    readerModel.setBook(bookListId);

    // Receiver names and actions are crossed: freeEndReceiver gets the will-end action and
    // freeWillEndReceiver gets the end action. onDestroy unregisters both.
    registerReceiver(freeEndReceiver, new IntentFilter("newuser_free_will_end_lightning"));
    registerReceiver(freeWillEndReceiver, new IntentFilter("newuser_free_end_lightning"));

    // The request starts before the views exist. Its result waits in onDataRequested until
    // loadStartChapter sets readyForData, and that happens only after initViews and the history
    // query.
    requestBookData(true);
    initViews();

    LogUtils.info("ReaderActivity", "check sd card");
    // Without mounted external storage the error mask stays and onCreate returns before the
    // history query. loadStartChapter then never runs, readyForData stays false, and any book data
    // is only recorded.
    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
        getExternalFilesDir(null) == null) {
      LogUtils.debug("ReaderActivity", "error with sd card");
      String message = "SD卡好像出了什么问题Σ(ﾟДﾟ|||)，快去看看它";
      loadingView.setEmptyTextHint(message);
      loadingView.setLoadType(3);
      readerView.setMask(loadingView);
      return;
    }

    showGuideIfNeeded();
    // The trace delegate is bound to this book id and is cleared in onDestroy.
    ReaderTrace.INSTANCE.setDelegate(new ReaderViewTrackDelegate(this, readerModel, bookListId));

    bindCollectState();
    subscribeAutoBuy();
    scheduleFreeEndAlarm();

    // Pingback label telling which reading kernel BookHelper reports.
    String version = BookHelper.isNewKernel() ? "kernal1" : "kernal0";
    readerModel.sendPagePingBack(this, PingbackConstants.ACTION_PAGE_SHOW, PingbackParams.L_READER, "", version, bookListId);
    UserInfoModule.addUserInfoChangedListener(ReaderActivity.class.getSimpleName(), userInfoChangedListener);

    // The history is queried on an io thread because queryHistory is a blocking component call.
    // The start chapter is then chosen on the main thread, where loadStartChapter touches views.
    Observable.<String>create(emitter -> loadHistory(emitter))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(m -> reloadChapter(m), e -> ignoreOtherError(e));
  }

  /**
   * Emits an empty string only as a signal that history has been read into the history field.
   */
  private void loadHistory(ObservableEmitter<String> emitter) throws Exception {
    queryHistory();
    emitter.onNext("");
    emitter.onComplete();
  }

  /**
   * The emitted value is ignored; the call only moves loadStartChapter onto the main thread after
   * history is ready.
   */
  private void reloadChapter(String m) throws Exception {
    loadStartChapter();
  }

  /**
   * Books are keyed by this id everywhere, and applyCatalog parses it with Long.valueOf, so an
   * empty id ends the screen.
   */
  private void checkBookId() {
    if (TextUtils.isEmpty(bookListId)) {
      new Exception("book id is empty").printStackTrace();
      ToastUtils.show(this, "内部错误,请稍后重试");
      finish();
    }
  }

  /**
   * Picks the start chapter and page, probes the decrypted cache and completes the data handshake.
   * Example: shouldOpenChapterId 500 and history at chapter 500 page 3 give chapter 500 page 3.
   * History at chapter 400 gives chapter 500 with page -1, shown as page 0.
   */
  private void loadStartChapter() {
    long chapterId;
    int pageIndex;
    if (shouldOpenChapterId > 0) {
      chapterId = shouldOpenChapterId;
      pageIndex = -1;
      if (!nextChapter &&
          history != null &&
          Long.valueOf(history.currentChapterId) == shouldOpenChapterId) {
        pageIndex = history.readImageIndex;
      }
      // Next-chapter opens skip the cache probe; applyCatalog later finds the following chapter.
      if (nextChapter) {
        chapterId = -1;
      }
    } else {
      // A history chapter id that does not parse falls through as 0, so the first cached catalog
      // chapter is used.
      try {
        chapterId = history != null ? Long.valueOf(history.currentChapterId) : 0;
      } catch (Exception e) {
        e.printStackTrace();
        chapterId = 0;
      }
      // The saved page is kept only when history gave a usable chapter id.
      pageIndex = history != null && chapterId > 0 ? history.readImageIndex : -1;
      if (chapterId <= 0) {
        // With no history, the first chapter of the cached catalog is used; if there is none,
        // chapterId -1 skips the cache probe and the catalog decides.
        ChapterBean collectedChapter = BookUtil.getFirstChapterFromCatalogMenCache(bookListId);
        if (collectedChapter != null) {
          chapterId = collectedChapter.chapterId;
        } else {
          chapterId = -1;
        }
      }
    }

    String bookInfo = null;
    cacheHit = false;
    // The cache lookup is keyed by the current user id and the chapter's file path. A hit gives
    // the license needed to show the chapter before catalog and detail arrive.
    if (chapterId > 0) {
      EpubFile reqInfo = new EpubFile(
          EnvironmentUtils.getUserId(),
          "",
          ReaderUtil.getChapterPath(Long.valueOf(bookListId), chapterId)
      );
      EpubFile cachedInfo = Decryptor.getCachedInfo(reqInfo);
      if (cachedInfo != null) {
        cacheHit = true;
        bookInfo = cachedInfo.getLicense();
      }
    }
    LogUtils.info("ReaderActivity", "hit cache: " + cacheHit);
    // On a hit the chapter is shown at once and reading is set. currentPage takes the raw
    // pageIndex, which may be -1.
    if (cacheHit) {
      setReading(true);
      readerView.setBookInfo(Long.valueOf(bookListId), bookInfo);
      showChapterContent(EnvironmentUtils.getUserId(), chapterId, pageIndex > 0 ? pageIndex : 0);
      currentPage = pageIndex;
    } else {
      showLoading();
    }
    boolean replay;
    // Synchronized with onDataRequested, so a data result either sees readyForData and applies
    // itself, or is recorded and replayed here, never both or neither.
    synchronized (this) {
      readyForData = true;
      replay = !chapterLoaded && dataRequested;
    }
    if (replay) {
      // Replays the early result on an io thread, the same kind of thread that normally delivers
      // it.
      Observable.<String>create(emitter -> notifyDataReady(emitter))
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .subscribe();
    }
  }

  /**
   * Replays with the recorded success flag and fetchCatalog true, the value onCreate's request
   * used.
   */
  private void notifyDataReady(ObservableEmitter<String> emitter) throws Exception {
    onDataRequested(pendingSucceed, true);
    chapterLoaded = true;
  }

  private void hideStatusBar() {
    // The fullscreen flag is only toggled in fullscreen mode on non-notched screens; the catalog
    // is told the mode either way.
    if (ScreenUtils.isFullScreenMode() && !isNotched) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    catalogView.setFullScreen(ScreenUtils.isFullScreenMode(), isNotched);
  }

  private void showStatusBar() {
    if (ScreenUtils.isFullScreenMode() && !isNotched) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    catalogView.setFullScreen(false, isNotched);
  }

  /**
   * Negative pages such as -1 from loadStartChapter are opened at page 0. Each shown chapter also
   * refreshes the floating comments.
   */
  private void showChapterContent(String userId, long chapterId, int pageIndex) {
    if (readerView != null) {
      readerView.loadChapter(userId, chapterId, pageIndex > 0 ? pageIndex : 0);
      loadComments();
    }
  }

  /**
   * Fetches the first comment page, with a size argument of 100, for the whole book and shows it
   * as floating comments. A newer call disposes the older subscription.
   */
  private void loadComments() {
    if (!commentsEnabled) {
      return;
    }
    RxUtils.dispose(commentDisposable);
    ReaderPresenter localReaderPresenter = readerModel;
    if (localReaderPresenter != null) {
      localReaderPresenter.getComments(bookListId, 1, 100)
          .subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
              commentDisposable = d;
            }

            @Override
            public void onNext(Object result) {
              // The presenter's stream is typed Object, so the result is cast here.
              showComments((FlatAllCommentListBean) result);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            public void showComments(FlatAllCommentListBean bean) {
              if (bean != null && bean.contentList != null && readerView != null) {
                readerView.showFloatingComments(bean.contentList);
              }
            }
          });
    }
  }

  @Override
  protected void initStatusBarTheme() {
    // Notched devices already set their status-bar style in onCreate, before super.onCreate.
    if (!isNotched) {
      ScreenUtils.setStatusBarStyle(this, 1, true, Color.parseColor("#fbfbfb"));
    }
  }

  /**
   * The base activity's status-bar spacer is hidden; payContainer gets its own status-bar padding
   * in initViews.
   */
  protected void setupStatusBarSpace(StatusBarSpace space) {
    space.setVisibility(View.GONE);
  }

  /**
   * Only for users with general auth. Sets one alarm at the auth end time and a second ten minutes
   * earlier; each is cancelled first so a repeated call replaces it. Both alarms use request code
   * 0, and their different actions keep them apart.
   */
  private void scheduleFreeEndAlarm() {
    if (!UserInfoModule.isGeneralAuth()) {
      return;
    }
    // An unparsable end time falls back to the current time, so the check below returns and no
    // alarm is set.
    long endMillis = StringParser.toLong(UserInfoModule.getGeneralAuthEndTime(), System.currentTimeMillis());
    if (endMillis <= System.currentTimeMillis()) {
      return;
    }
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
        new Intent("newuser_free_end_lightning"),
        PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = null;
    try {
      alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    } catch (Exception e) {
    }
    if (alarmManager == null) {
      return;
    }
    alarmManager.cancel(pendingIntent);
    alarmManager.set(AlarmManager.RTC_WAKEUP, endMillis, pendingIntent);

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(endMillis);
    // Subtracting 10 from the minute field lets a lenient Calendar roll into the previous hour.
    // Example: an end at 12:05 gives a warning at 11:55.
    calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) - 10);
    long willEndMillis = calendar.getTimeInMillis();
    // If the warning time has already passed, only the end alarm stays set.
    if (willEndMillis <= System.currentTimeMillis()) {
      return;
    }
    PendingIntent willEndIntent = PendingIntent.getBroadcast(this, 0,
        new Intent("newuser_free_will_end_lightning"),
        PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager2 = null;
    try {
      alarmManager2 = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    } catch (Exception e) {
    }
    if (alarmManager2 == null) {
      return;
    }
    alarmManager2.cancel(willEndIntent);
    alarmManager2.set(AlarmManager.RTC_WAKEUP, willEndMillis, willEndIntent);
  }

  /**
   * Follows the collect state from the model. A one-off read of BookUtil then seeds
   * the model with the stored state.
   */
  private void bindCollectState() {
    // Any previous subscription is disposed so re-binding does not double the reaction to collect
    // changes.
    RxUtils.dispose(collectStateDisposable);
    readerModel.bookCollectChanges()
        .compose(RxTransformers.ioToMain())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
            collectStateDisposable = d;
          }

          @Override
          public void onNext(Boolean state) {
            applyCollectState(state);
          }

          @Override
          public void onError(Throwable e) {
            collectState = false;
          }

          @Override
          public void onComplete() {
          }

          public void applyCollectState(Boolean state) {
            LogUtils.info("ReaderActivity", "collect change: " + state);
            if (readerView != null) {
              readerView.onCollectChanged(state);
            }

            collectState = state;
            // A null state is skipped. The first emission, the stored shelf state, only flips
            // collectStateReady; later true emissions trigger the collect task behavior.
            if (collectState != null && collectState && collectStateReady) {
              AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                  ReaderActivity.this,
                  ReaderActivity.class.getSimpleName(),
                  "BEHAVIOR_COLLECT", (title, content, isVip, isSvip) -> {
                    onCollectDialog(title, content, isVip, isSvip);
                  });
            }
            collectStateReady = true;
          }

          private void onCollectDialog(String title, String icon, boolean isVip,
              boolean isSvip) {
          }
        });

    // Runs off the main thread because BookUtil.isBookInShelf is read synchronously in
    // loadBookInfoAsync.
    Observable.<Boolean>create(emitter -> loadBookInfoAsync(emitter))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(collected -> applyAutoBuy(collected), e -> ignoreError(e));
  }

  /**
   * Reads the shelf flag for this book in a blocking call.
   */
  private void loadBookInfoAsync(ObservableEmitter<Boolean> emitter) throws Exception {
    emitter.onNext(BookUtil.isBookInShelf(this, bookListId));
    emitter.onComplete();
  }

  /**
   * Sends the stored shelf state into the presenter, which re-emits it through bookCollectChanges
   * to the observer bound above.
   */
  private void applyAutoBuy(Boolean state) throws Exception {
    readerModel.notifyBookCollectChanges(state);
  }

  /**
   * Builds the views and wires the chapter request pipeline. setContentView must come first
   * because every findViewById below depends on it.
   */
  private void initViews() {
    setContentView(R.layout.uw);
    setActionBarVisiable(false);

    loadingView = new LoadingView(this);
    // The loading view's back button calls super.onBackPressed directly, so it leaves without the
    // pay-panel and offline-view handling.
    loadingView.setBtnBackOnClickListener(view -> onCloseClicked(view));
    readerListener = new ReaderWrapperView.ReaderEventListener() {
      @Override
      public void onChapterSwitchRequested(boolean toNext) {
        if (!toNext) {
          ToastUtils.show(ReaderActivity.this, "已是第一章");
        } else {
          ToastUtils.show(ReaderActivity.this, "已是最后一章");
        }
      }

      @Override
      public void onReaderAction(String action) {
        LogUtils.info("ReaderActivity", "menu click: " + action);
        if (readerModel == null) {
          return;
        }
        if ("openCatalog".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "nov_readml", bookListId);
          if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
          }
          hideMenuWithTrace();
        } else if ("toShare".equals(action)) {
          readerModel.sendReaderMenuPingBack(ReaderActivity.this, "nov_rdshare", bookListId);
          showShareDialog();
          hideMenuWithTrace();
        } else if ("toDetail".equals(action)) {
          readerModel.sendReaderMenuPingBack(ReaderActivity.this, "nov_goif", bookListId);
          openBookDetail();
        } else if ("toBack".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "nov_readerback", bookListId);
          onBackPressed();
        } else if ("openSettings".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "nov_readsz", bookListId);
          hideMenuWithTrace();
        } else if ("actionBarCollect".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "rdcol_ln1", bookListId);
          collectBook();
        } else if ("actionBarUnCollect".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "recolc_ln2", bookListId);
          uncollectBook();
          hideMenuWithTrace();
        } else if ("chapterLike".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "like_ln", bookListId);
          onLikeClicked();
        } else if ("chapterUnLike".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "likec_ln", bookListId);
          onUnlikeClicked();
        } else if ("bottomBarCollect".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "rdcol_ln", bookListId);
          collectBook();
        } else if ("bottomBarUnCollect".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "rdcolc_ln", bookListId);
          uncollectBook();
        } else if ("nextChap".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "ln_nextchp", bookListId);
          // The switch guide appears only when the current chapter is a pay chapter and the
          // presenter says the guide is still due.
          int currentIndex = ChapterRequester.getInstance().getCurIndex();
          if (ChapterRequester.getInstance().isPayChapter(currentIndex) && readerModel.shouldShowSwitchChapGuide(true)) {
            showBuyGuide(true);
          }
          hideMenuWithTrace();
        } else if ("preChap".equals(action)) {
          readerModel.sendReaderViewPingBack(ReaderActivity.this, "ln_lastchp", bookListId);
          hideMenuWithTrace();
        } else if ("commentCount".equals(action)) {
          readerModel.sendClickPingBack(ReaderActivity.this, "hdrn0101", "comm_comm", bookListId);
          hideMenuWithTrace();
        } else if ("commentInput".equals(action)) {
          readerModel.sendClickPingBack(ReaderActivity.this, "hdrn0101", "comm_edit", bookListId);
        }
      }

      @Override
      public void onCollectToggled(boolean actionBarVisible) {
        if (isNotched) {
          return;
        }
        if (actionBarVisible) {
          hideStatusBar();
        } else {
          showStatusBar();
        }
      }

      @Override
      public void onPageChanged(int pageIndex) {
        if (pageIndex >= 9990 && currentPage < 9990) {
          if (readerModel != null && readerModel.shouldShowSwitchChapGuide(false)) {
            showBuyGuide(false);
          }
          if (readerModel != null) {
            Observable.<Boolean>create(emitter -> checkChapterPaid(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checked -> onAutoBuyChecked(checked), e -> ignoreOtherError(e));

            if (chapterList != null && chapterList.size() > 0 &&
                chapterList.get(chapterList.size() - 1).chapterId == currentChapterId) {

              if (book != null && book.serializeStatus != 1) {
                Observable.<Boolean>create(emitter -> queryFreeState(emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(checked -> onFreeChecked(checked), e -> ignoreError(e));
              }
            }
          }
        }

        // Updated after the checks, so the crossing test above compares with the previous page.
        currentPage = pageIndex;
      }

      // Runs on an io thread. A true answer is marked as shown right away, so the presenter can
      // stop later checks from asking again.
      private void checkChapterPaid(ObservableEmitter<Boolean> emitter) throws Exception {
        if (readerModel == null) {
          emitter.onNext(false);
        } else {
          boolean result = readerModel.shouldShowFollowToast();
          emitter.onNext(result);
          if (result) {
            readerModel.onFollowToastShown();
          }
        }

        emitter.onComplete();
      }

      // A true result shows the follow toast with its collect button.
      private void onAutoBuyChecked(Boolean result) throws Exception {
        if (result) {
          showBuyPanel();
        }
      }

      // Asks the presenter, off the main thread, whether the push-permission tip is due.
      private void queryFreeState(ObservableEmitter<Boolean> emitter) throws Exception {
        boolean result = false;
        if (readerModel != null) {
          result = readerModel.shouldShowPushTip();
        }

        emitter.onNext(result);
        emitter.onComplete();
      }

      // A true result shows the push-permission toast.
      private void onFreeChecked(Boolean result) throws Exception {
        if (result) {
          bindReaderActions();
        }
      }

      @Override
      public void onReaderPaused() {
        if (!pageTracked) {
          pageTracked = true;
          if (readerModel != null) {
            readerModel.sendBlockPingBack(ReaderActivity.this, "hdrn0101", bookListId);
          }
        }
      }

      @Override
      public void onReaderResumed() {
        if (readerModel != null) {
          readerModel.sendBlockPingBack(ReaderActivity.this, "3700104", bookListId);
        }
      }

      @Override
      public void onScrollEnded() {
        ReaderTrace.INSTANCE.onPageIndexChangedInChapter();
      }

      private void ignoreError(Throwable e) throws Exception {
      }

      private void ignoreOtherError(Throwable e) throws Exception {
      }
    };

    // On the first pass chapterList is usually still null; applyCatalog sets the progress once the
    // catalog arrives.
    readerView = findViewById(R.id.reader_wrapper_view);
    if (chapterList != null && chapterList.size() > 0) {
      readerView.setProgress(chapterList.get(chapterList.size() - 1).chapterId);
    }
    readerView.setOfflineBackListener(view -> onBackClicked(view));
    readerView.setEventListener(readerListener);
    // The menu hides itself 500 ms after the views exist. onDestroy removes the task so it cannot
    // run on a released view.
    hideMenuTask = () -> hideMenuBar();
    readerView.postDelayed(hideMenuTask, 500);
    chapterChangeListener = (show, chapter) -> onChapterChangeDeferred(show, chapter);
    // The delegate takes chapter requests from ChapterRequester and reports chapters that need
    // buying through chapterChangeListener. Its request states come back through the presenter
    // stream subscribed below.
    chapterInfoManager = new NativeChapterReqDelegate(this, readerModel, chapterChangeListener);
    chapterInfoManager.setReqStateManager(readerModel.getChapterReqStateChanges());
    stateDisposable = readerModel.chapterReqStateChanges()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(state -> onChapterStateChanged(state), Throwable::printStackTrace);
    // ChapterRequester is a singleton, so this activity's delegate replaces any earlier one;
    // onDestroy calls its onDestroy.
    ChapterRequester.getInstance().setDelegate(chapterInfoManager);

    drawerLayout = findViewById(R.id.light_activity_main);
    // Notched screens draw under the status bar; others go fullscreen.
    if (isNotched) {
      drawerLayout.setFitsSystemWindows(false);
    } else {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    drawerLayout.setScrimColor(Color.TRANSPARENT);
    guideHolder = findViewById(R.id.guide_holder);
    payContainer = findViewById(R.id.reader_buy_container);
    // Pushes the pay container below the status bar, since the window may be fullscreen.
    payContainer.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0);
    chapterContent = findViewById(R.id.chapter_content);
    ExpandableListView catalogueElv = findViewById(R.id.catalogue_elv);
    catalogView = new CatalogHelper(catalogueElv);
    catalogView.setOnChildClickListener((elv, view, gp, ch, id) -> onCatalogChildClick(elv, view, gp, ch, id));
    // Locked closed so swipes never open the catalog; only the openCatalog action opens it.
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (chapterList != null && chapterList.size() >= 1) {
          Chapter chapter = ChapterRequester.getInstance().getCurChapter();
          int chapterIndex = chapter == null ? 0 : chapter.chapterIndex;
          // The chapter index from ChapterRequester may be out of range for this list, for example
          // after a catalog change, so the scroll is skipped.
          if (chapterIndex >= chapterList.size()) {
            LogUtils.debug("ReaderActivity",
                "drawer chapter index out of range: [inx]" + chapterIndex + "  [size]" +
                    chapterList.size());
            return;
          }
          Chapter currentChapter = chapterList.get(chapterIndex);
          Iterator<Chapter> iter = book.volumeList.get(currentChapter.volumeIndex).
              chapters.iterator();
          int inx = 0;
          while (iter.hasNext()) {
            Chapter c = iter.next();
            if (c.chapterId == currentChapter.chapterId) {
              break;
            }
            inx++;
          }
          LogUtils.info("ReaderActivity",
              "catalog opened, volume: " + currentChapter.volumeIndex + " chapter: " + inx);
          catalogView.scrollTo(currentChapter.volumeIndex, inx);
        }
      }

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        readerView.keepMenuVisible();
      }
    });
  }

  /**
   * Bypasses this class's onBackPressed, so neither the pay panel nor lockedChapterId is
   * consulted.
   */
  private void onCloseClicked(View view) {
    super.onBackPressed();
  }

  private void onBackClicked(View view) {
    onBackPressed();
  }

  private void hideMenuBar() {
    readerView.autoHideMenu();
  }

  /**
   * Called by NativeChapterReqDelegate, possibly off the main thread, so the pay view is shown via
   * runOnMain.
   */
  private void onChapterChangeDeferred(boolean requestData, Chapter chapter) {
    // Nothing is shown once the activity is finishing.
    if (isFinishing()) {
      return;
    }
    EnvironmentUtils.runOnUI(() -> showPayViewDeferred(requestData, chapter));
  }

  /**
   * Forwards to showPayView, which is synchronized and checks visibility itself.
   */
  private void showPayViewDeferred(boolean requestData, Chapter chapter) {
    showPayView(requestData, chapter);
  }

  /**
   * Handles chapter request states from the presenter on the main thread. State 100 marks a
   * chapter change; the others apply only to ChapterRequester's current chapter. State 0 shows
   * loading, 21 shows failure, 30 shows the chapter and 2 marks it paid.
   */
  private void onChapterStateChanged(ChapterReqState state) throws Exception {
    LogUtils.info("ReaderActivity",
        "receive chapter req state change: [state]" + state.state + "  [chap]" + state.chapter.chapterName);
    if (!isActive()) {
      return;
    }
    if (state.state == 100) {
      setReading(false);
      onChapterChanged(state.chapter.chapterId);
      LogUtils.info("ReaderActivity",
          "change chapter: [id]" + state.chapter.chapterIndex + "  [name]" + state.chapter.chapterName);
    }

    // States for a chapter other than the current one, such as preloads, are dropped here.
    if (state.chapter.chapterId != ChapterRequester.getInstance().getCurChapter().chapterId) {
      return;
    }

    if (state.state == 0) {
      showLoading();
    } else if (state.state == 21) {
      LogUtils.warn("ReaderActivity", "download failed: " + state.chapter.chapterName);
      // Failed chapters with pubStatus 1 get a retry mask; any other failure gets a plain white
      // mask with no retry.
      if (state.chapter.pubStatus == 1) {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> retryChapter(state, v));
        readerView.setMask(loadingView);
      } else {
        View mask = new View(this);
        mask.setBackgroundColor(Color.WHITE);
        readerView.setMask(mask);
      }
    } else if (state.state == 30) {
      LogUtils.info("ReaderActivity", "download succeed: " + state.chapter.chapterName);
      hideLoading();
      // Restores the saved page only for the chapter chosen at catalog time. initChapterId is not
      // cleared here, so returning to that chapter later opens initPageIndex again.
      if (state.chapter.chapterId == initChapterId) {
        currentPage = initPageIndex;
      } else {
        currentPage = 0;
      }
      readerModel.onPageChangedInChapter();
      // The reading chapter is recorded before showing content, and history is written after
      // book.readChapterInfo is set, since addHistory needs it.
      readerModel.setReadingChapter(book.bookId, state.chapter.chapterId);
      showChapterContent(EnvironmentUtils.getUserId(), state.chapter.chapterId, currentPage);
      readerView.setMask(null);
      currentChapter = state.chapter;
      book.readChapterInfo = state.chapter;
      addHistory();
      // Only pubStatus 1 chapters set reading and become the return target for the pay panel.
      if (state.chapter.pubStatus == 1) {
        setReading(true);
        lockedChapterId = state.chapter.chapterId;
      }
    } else if (state.state == 2) {
      onChapterPaid(String.valueOf(state.chapter.chapterId));
    }
  }

  private void retryChapter(ChapterReqState state, View view) {
    // Retries the same chapter index without a network check by ChapterRequester; offline users
    // get a toast instead.
    if (NetUtils.isConnected(getApplicationContext())) {
      ChapterRequester.getInstance().requestByIndex(state.chapter.chapterIndex, true);
    } else {
      ToastUtils.showRes(getApplicationContext(), R.string.a0t);
    }
  }

  /**
   * The click id is looked up as a chapter id in chapterList. The drawer closes without animation
   * before the chapter is requested.
   */
  private boolean onCatalogChildClick(ExpandableListView parent, View view, int groupPos, int childPos, long id) {
    int index = BookUtil.getChapterIndexByChapterId(chapterList, id, 0);
    drawerLayout.closeDrawer(Gravity.LEFT, false);
    ChapterRequester.getInstance().requestByIndex(index, true);
    return true;
  }

  private void showBuyGuide(boolean isNextState) {
    // Skipped while the holder is already showing, for example the first-run guide.
    if (guideHolder.getVisibility() == View.VISIBLE) {
      return;
    }
    guideHolder.removeAllViews();
    // The layout depends on the switch direction. Tapping anywhere on the holder removes it and
    // tells the presenter that guide was shown.
    final int layoutId = isNextState ? R.layout.adh : R.layout.adg;
    LayoutInflater.from(this).inflate(layoutId, guideHolder, true);
    guideHolder.setVisibility(View.VISIBLE);
    guideHolder.setClickable(true);
    guideHolder.setOnClickListener(v -> hideBuyGuide(isNextState, v));
  }

  private void hideBuyGuide(boolean nextState, View view) {
    guideHolder.removeAllViews();
    guideHolder.setClickable(false);
    guideHolder.setVisibility(View.GONE);
    if (readerModel != null) {
      readerModel.swichChapGuideShown(nextState);
    }
  }

  /**
   * Shows the follow toast, whose button collects the book, and logs the block impression.
   */
  private void showBuyPanel() {
    if (readerView != null) {
      readerView.showFollowToast(v -> onCollectButtonClick(v));
    }
    readerModel.sendPagePingBack(this, PingbackConstants.ACTION_BLOCK_SHOW, PingbackParams.L_READER, "3700105", "", bookListId);
  }

  private void onCollectButtonClick(View view) {
    collectBook();
    if (readerModel != null) {
      readerModel.sendClickPingBack(this, PingbackParams.L_READER, "3700105", "reader_clt", bookListId);
    }
  }

  /**
   * Hides the follow toast. Runs on each chapter change and after a successful collect.
   */
  private void disposeReaderView() {
    if (readerView != null) {
      readerView.hideFollowToast();
    }
  }

  /**
   * Shows the push-permission toast and logs the block impression; nothing happens without a
   * reader view.
   */
  private void bindReaderActions() {
    if (readerView != null) {
      readerView.showPushToast(view -> onPushPermissionClick(view));
      readerModel.sendPagePingBack(this, PingbackConstants.ACTION_BLOCK_SHOW, "reader_nov", "nrop0102", "", "" + bookListId);
    }
  }

  /**
   * Opens the push component's permission dialog with the lightning source tag.
   */
  private void onPushPermissionClick(View view) {
    March.obtain("push_component", this, "request_permission")
        .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "lightning")
        .build()
        .run();
    readerModel.sendClickPingBack(this, "reader_nov", "nrop0102", "toopenit", "" + bookListId);
  }

  private void hideMenuWithTrace() {
    if (readerView != null) {
      readerView.hideMenu();
    }
  }

  /**
   * Resets per-chapter state: the paused pingback may fire again, the presenter learns the new id,
   * the like state is reloaded and the follow toast is hidden.
   */
  private void onChapterChanged(long chapterId) {
    if (readerView != null) {
      readerView.updateChapterUi();
    }
    if (currentChapterId != chapterId) {
      currentChapterId = chapterId;
    }

    pageTracked = false;
    if (readerModel != null) {
      readerModel.onChapterChanged(String.valueOf(chapterId));
      loadSocialInfo();
    }
    disposeReaderView();
  }

  /**
   * Writes book, including readChapterInfo, into history for the current user. Callers must have
   * set currentChapter, which is logged here.
   */
  public void addHistory() {
    if (book == null || book.readChapterInfo == null) {
      return;
    }
    LogUtils.info("ReaderActivity", "add history: [chap]" + currentChapter.chapterName);
    BookUtil.addToHistory(this, EnvironmentUtils.getUserId(), book);
  }

  /**
   * Clears the like UI on the main thread, then fetches social data for the chapter id captured
   * now. A late reply is matched against that id, not the current one.
   */
  private void loadSocialInfo() {
    if (readerModel == null) {
      return;
    }
    EnvironmentUtils.runOnUI(() -> resetLikeState());
    final long chapterId = currentChapterId;
    RxUtils.dispose(socialDisposable);
    readerModel.getChapterSocial(String.valueOf(chapterId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<List<ChapterSocialBean>>() {
          @Override
          public void onSubscribe(Disposable d) {
            socialDisposable = d;
          }

          @Override
          public void onNext(List<ChapterSocialBean> value) {
            applySocialInfo(value);
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
          }

          public void applySocialInfo(List<ChapterSocialBean> info) {
            if (isFinishing()) {
              return;
            }
            if (info == null) {
              return;
            }
            ChapterSocialBean bean = null;
            // When several items share the id, the last one wins.
            for (ChapterSocialBean item : info) {
              if (item.id == chapterId) {
                bean = item;
              }
            }
            if (readerView == null || bean == null) {
              return;
            }
            readerView.updateLikeState(bean.isLike == 1, bean.likes);
          }
        });
  }

  private void resetLikeState() {
    readerView.updateLikeState(false, 0L);
  }

  /**
   * likeInProgress blocks like and unlike from overlapping. It is cleared in onLikeResult, or in
   * onNewIntent, which disposes the request.
   */
  private void onLikeClicked() {
    if (likeInProgress) {
      return;
    }
    if (readerModel == null) {
      return;
    }
    if (!UserInfoModule.isLogin()) {
      EnvironmentUtils.toLogin(this);
      return;
    }
    if (!NetUtils.isConnected(this)) {
      ToastUtils.show(this, "网络异常，请稍后重试");
      return;
    }
    if (UserInfoModule.isProhibited()) {
      ToastUtils.showRes(this, R.string.ats);
      return;
    }

    likeInProgress = true;
    // The id is captured so onLikeResult can ignore a reply that arrives after a chapter change.
    final long chapterId = currentChapterId;
    RxUtils.dispose(likeDisposable);
    readerModel.chapterLike(String.valueOf(chapterId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
            likeDisposable = d;
          }

          @Override
          public void onNext(Long value) {
            onLikeRequested(value);
          }

          @Override
          public void onError(Throwable e) {
            onLikeResult(chapterId, false);
          }

          @Override
          public void onComplete() {
          }

          public void onLikeRequested(Long value) {
            onLikeResult(chapterId, true);
          }
        });
  }

  /**
   * likeInProgress is cleared before any early return, so a failed or late reply never leaves like
   * and unlike blocked.
   */
  private void onLikeResult(long chapterId, boolean valid) {
    likeInProgress = false;
    if (isFinishing()) {
      return;
    }
    if (!valid || readerView == null) {
      return;
    }
    // Replies for a chapter the user has already left do not touch the UI.
    if (currentChapterId != chapterId) {
      return;
    }

    // Marks the chapter liked in the view and reports the like to the task component.
    readerView.setContentFlags(true, true);
    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
        this,
        ReaderActivity.class.getSimpleName(),
        "BEHAVIOR_COMMUNITY_5_LIKES", null);
  }

  /**
   * Mirrors onLikeClicked and shares likeInProgress with it, so a like and an unlike never
   * overlap.
   */
  private void onUnlikeClicked() {
    if (likeInProgress) {
      return;
    }
    if (readerModel == null) {
      return;
    }
    if (!UserInfoModule.isLogin()) {
      UserInfoModule.toLogin(this);
      return;
    }
    if (!NetUtils.isConnected(this)) {
      ToastUtils.show(this, "网络异常，请稍后重试");
      return;
    }
    if (UserInfoModule.isProhibited()) {
      ToastUtils.showRes(this, R.string.ats);
      return;
    }

    likeInProgress = true;
    final long chapterId = currentChapterId;
    RxUtils.dispose(unlikeDisposable);
    readerModel.chapterUnLike(String.valueOf(chapterId))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Long>() {
          @Override
          public void onSubscribe(Disposable d) {
            unlikeDisposable = d;
          }

          @Override
          public void onNext(Long value) {
            onUnlikeRequested(value);
          }

          @Override
          public void onError(Throwable e) {
            onUnlikeResult(chapterId, false);
          }

          @Override
          public void onComplete() {
          }

          public void onUnlikeRequested(Long value) {
            onUnlikeResult(chapterId, true);
          }
        });
  }

  /**
   * Same rules as onLikeResult: clear the flag first, then update the view only for the chapter
   * still shown.
   */
  private void onUnlikeResult(long chapterId, boolean valid) {
    likeInProgress = false;
    if (isFinishing()) {
      return;
    }
    if (!valid || readerView == null) {
      return;
    }
    if (currentChapterId != chapterId) {
      return;
    }

    readerView.setContentFlags(false, false);
  }

  /**
   * Shares the collecting flag with uncollectBook, so a collect and an uncollect never run at
   * once. The flag is cleared in onCollectResult, or in onNewIntent, which disposes the request.
   */
  private void collectBook() {
    if (collecting) {
      LogUtils.debug("ReaderActivity", "collecting, abort collect");
      return;
    }
    if (book == null) {
      return;
    }
    // Only logged-in users are stopped when offline. Guests go on to the BookUtil
    // call.
    if (UserInfoModule.isLogin() && !NetUtils.isConnected(this)) {
      ToastUtils.show(this, "网络未连接");
      return;
    }

    collecting = true;
    // The shelf entry records the chapter on screen.
    book.readChapterInfo = currentChapter;
    RxUtils.dispose(collectDisposable);
    BookUtil.addToSpace(this, BookUtil.getUserId(), book)
        .compose(RxTransformers.ioToMain())
        .subscribe(new Observer<Pair<Boolean, Boolean>>() {
          @Override
          public void onSubscribe(Disposable d) {
            collectDisposable = d;
          }

          @Override
          public void onNext(Pair<Boolean, Boolean> result) {
            applyCollectResult(result);
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            onCollectResult(false);
          }

          @Override
          public void onComplete() {
          }

          public void applyCollectResult(Pair<Boolean, Boolean> result) {
            // The second value of the pair decides success.
            onCollectResult(result.second);
          }
        });
  }

  /**
   * While finishing, the method returns before clearing collecting. A success updates the
   * presenter's collect stream and hides the follow toast.
   */
  private void onCollectResult(boolean result) {
    if (isFinishing()) {
      return;
    }
    if (result) {
      ToastUtils.show(this, "关注成功啦");
      readerModel.notifyBookCollectChanges(true);
      disposeReaderView();
    }
    collecting = false;
  }

  /**
   * Unlike collectBook, there is no book or network check; the presenter removes this book id from
   * the shelf.
   */
  private void uncollectBook() {
    if (collecting) {
      LogUtils.debug("ReaderActivity", "collecting, abort uncollect");
      return;
    }

    collecting = true;
    RxUtils.dispose(uncollectDisposable);
    readerModel.deleteFromSpace(this, bookListId)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
            uncollectDisposable = d;
          }

          @Override
          public void onNext(Boolean result) {
            applyUncollectResult(result);
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            onUncollectResult(false);
          }

          @Override
          public void onComplete() {
          }

          public void applyUncollectResult(Boolean result) {
            onUncollectResult(result);
          }
        });
  }

  /**
   * Success toasts and pushes false into the collect stream; collecting is cleared unless the
   * activity is finishing.
   */
  private void onUncollectResult(boolean result) {
    if (isFinishing()) {
      return;
    }
    if (result) {
      ToastUtils.show(this, getResources().getString(R.string.bm6));
      readerModel.notifyBookCollectChanges(false);
    }
    collecting = false;
  }

  /**
   * Always hides the pay panel, but re-requests data only when the general-auth state has flipped.
   * Example: vipState false and auth now true shows loading if not reading, then requests with
   * fetchCatalog equal to !reading.
   */
  private void onUserInfoChanged2() {
    hidePayView();
    if (vipState != UserInfoModule.isGeneralAuth()) {
      vipState = UserInfoModule.isGeneralAuth();
      if (needsRefresh()) {
        showLoading();
      }
      requestBookData(needsRefresh());
    }
  }

  /**
   * A refresh re-requests the chapter only when nothing is being read.
   */
  private boolean needsRefresh() {
    return !isReading();
  }

  /**
   * Synchronized because reading is set from the main thread and from onDataRequested on io
   * threads.
   */
  private synchronized void setReading(boolean v) {
    LogUtils.info("ReaderActivity", "setReading: " + v);
    reading = v;
  }

  public synchronized boolean isReading() {
    return reading;
  }

  private synchronized boolean isRequesting() {
    return requesting;
  }

  private synchronized void setRequesting(boolean requesting) {
    this.requesting = requesting;
  }

  /**
   * Blocking call into the history component with the book id as the extra; it runs on an io
   * thread from onCreate. A null result means no history, and the start chapter falls back to the
   * catalog.
   */
  private void queryHistory() {
    Bundle params = new Bundle();
    params.putString("extra", bookListId);
    history = (AcgHistoryItemData) March.obtain("AcgHistoryComponent", this, "ACTION_QUERY")
        .setParams(params)
        .build()
        .getResult();
    if (history != null) {
      LogUtils.info("ReaderActivity", "history get [title]" + history.currentChapterTitle + "  [page]" + history.readImageIndex);
    } else {
      LogUtils.info("ReaderActivity", "history get null");
    }
  }

  /**
   * Fetches catalog and detail together. Only one request may be in flight. requesting is cleared
   * in onDataRequested once the readyForData check has passed, or in onNewIntent, which disposes
   * the request.
   */
  private void requestBookData(boolean fetchCatalog) {
    if (!isActive() || readerModel == null) {
      return;
    }
    if (isRequesting()) {
      return;
    }

    LogUtils.info("ReaderActivity", "requestDataAndRefresh");
    // Lets updateBookUi request the chapter once for this new request.
    requestedNewChapter = false;
    setRequesting(true);
    // The download directory is set per user before any chapter can be fetched.
    BookHelper.setBookDownloadDir(FileUtils.getDownloadBookRootPath(this, EnvironmentUtils.getUserId()));
    Observable<CatalogBean> n1;
    Observable<BookDetailBean> n2;
    // Plugin opens use the network-only sources.
    if ("Plugin".equals(jumpFrom)) {
      n1 = readerModel.getCatalogFromNet(this);
      n2 = readerModel.getDetailFromNet(this);
    } else {
      n1 = readerModel.getCatalog(this);
      n2 = readerModel.getDetail(this);
    }

    RxUtils.dispose(dataDisposable);
    // Zip pairs catalog and detail emissions in order, and toPair stores them as (detail,
    // catalog). If the sources emit more than once, distinctUntilChanged drops a pair equal to the
    // previous one, so the same data is not applied twice.
    Observable.zip(n1.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()),
        n2.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()),
        (c, d) -> toPair(c, d))
        .distinctUntilChanged((p1, p2) -> isSameBookData(p1, p2))
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .subscribe(new Observer<Pair<BookDetailBean, CatalogBean>>() {
          @Override
          public void onSubscribe(Disposable d) {
            dataDisposable = d;
          }

          @Override
          public void onNext(Pair<BookDetailBean, CatalogBean> result) {
            applyBookAndCatalog(result);
          }

          @Override
          public void onError(Throwable e) {
            onDataRequested(false, fetchCatalog);
          }

          @Override
          public void onComplete() {
          }

          // A pair missing either part, with no chapters, or with no license is reported as a
          // failure, so applyCatalog never sees an empty list.
          public void applyBookAndCatalog(Pair<BookDetailBean, CatalogBean> result) {
            if (result == null || result.first == null || result.second == null ||
                result.second.chapterCount() < 1 || result.second.license == null) {
              onDataRequested(false, fetchCatalog);
              return;
            }

            bookDetail = result.first;
            catalog = result.second;
            onDataRequested(true, fetchCatalog);
          }
        });
  }

  /**
   * Argument order follows zip (catalog, detail); the pair is built detail first.
   */
  private static Pair<BookDetailBean, CatalogBean> toPair(CatalogBean c, BookDetailBean d) throws Exception {
    return new Pair<>(d, c);
  }

  /**
   * Returns true only when both details are equal and both catalogs are equal apart from the
   * license. Any null makes the pairs count as different, so the new pair is delivered.
   */
  private static boolean isSameBookData(Pair<BookDetailBean, CatalogBean> p1, Pair<BookDetailBean, CatalogBean> p2) throws Exception {
    if (p1.first == null || p2 == null) {
      LogUtils.warn("ReaderActivity", "test detail null");
      return false;
    }

    if (p1.second == null || p2.second == null) {
      LogUtils.warn("ReaderActivity", "test catalog null");
      return false;
    }

    if (!p1.first.equals(p2.first)) {
      LogUtils.warn("ReaderActivity", "test detail diff");
      return false;
    }

    if (!p1.second.equalsIgnoreLicense(p2.second)) {
      LogUtils.warn("ReaderActivity", "test catalog diff");
      return false;
    }

    return true;
  }

  /**
   * May run on an io thread. Before readyForData, it stores the success flag and returns with
   * requesting still set; loadStartChapter later replays it.
   */
  private void onDataRequested(boolean succeed, boolean fetchCatalog) {
    synchronized (this) {
      dataRequested = true;
      if (!readyForData) {
        pendingSucceed = succeed;
        return;
      }
    }
    LogUtils.info("ReaderActivity", "onDataRequested: [succeed]" + succeed + "  [reload]" + fetchCatalog);
    // Once the activity is finishing, only the requesting flag is cleared.
    if (!isActive() || readerModel == null) {
      setRequesting(false);
      return;
    }

    if (succeed) {
      LogUtils.info("ReaderActivity", "book detail: [id]" + bookDetail.bookId + "  [name]" + bookDetail.name);
      int mr = catalog.memberInfo == null ? -1 : catalog.memberInfo.memberRights;
      LogUtils.info("ReaderActivity", "book auth: [ga]" + bookDetail.hasGeneralAuth +
          "  [mr]" + mr);
      LogUtils.info("ReaderActivity", "user info: [login]" + UserInfoModule.isLogin());
      if (UserInfoModule.isLogin()) {
        LogUtils.info("ReaderActivity", "user info: [fun]" + UserInfoModule.isFun());
      }
      // The catalog must be applied before the detail, since applyBookDetail fills in the book
      // that applyCatalog creates.
      applyCatalog(catalog);
      applyBookDetail(bookDetail);
      // Only refreshes that do not request a chapter hide the mask here; otherwise the chapter's
      // download state hides it.
      if (!fetchCatalog) {
        hideLoading();
      }
      // chapterIndex comes from applyCatalog. A chapter whose pubStatus is not 1 ends the reading
      // state.
      Chapter chap = chapterList.get(chapterIndex);
      if (chap != null && chap.pubStatus != 1) {
        setReading(false);
      }
      updateBookUi(fetchCatalog);
      // The chapter is already on screen from the cache, so ChapterRequester is synced to its
      // index, the chapter is preloaded off the main thread and the chapter-change steps run.
      // Clearing cacheHit makes later refreshes request chapters normally.
      if (cacheHit) {
        currentChapter = chap;
        ChapterRequester.getInstance().setCurrentChapterIndex(chapterIndex);
        if (readerView != null) {
          runOnUiThread(() -> clearMask());
        }
        Observable.<String>create(emitter -> prefetchChapter(emitter))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe();
        runOnUiThread(() -> onChapterLoaded(chap));
        if (chap != null && chap.pubStatus == 1) {
          lockedChapterId = chap.chapterId;
        }
        cacheHit = false;
      }
    } else {
      // Failures turn the mask into an error view whose retry repeats the request with the same
      // fetchCatalog value.
      EnvironmentUtils.runOnUI(() -> showErrorState(fetchCatalog));
    }
    // The reader UI is refreshed on success and failure, and only then is requesting released.
    EnvironmentUtils.runOnUI(() -> refreshReaderContent());
    setRequesting(false);
    LogUtils.info("ReaderActivity", "onDataRequested end");
  }

  private void clearMask() {
    readerView.updateChapterUi();
  }

  /**
   * Completes without emitting; it only runs preload off the main thread.
   */
  private void prefetchChapter(ObservableEmitter<String> emitter) throws Exception {
    ChapterRequester.getInstance().preload(chapterIndex);

    emitter.onComplete();
  }

  private void onChapterLoaded(Chapter chapter) {
    onChapterChanged(chapter.chapterId);
  }

  private void showErrorState(boolean reload) {
    loadingView.setLoadType(2);
    loadingView.setErrorListener(view -> retryLoad(reload, view));
  }

  /**
   * Retry shows loading and repeats the request only when online; otherwise it toasts.
   */
  private void retryLoad(boolean reload, View view) {
    if (NetUtils.isConnected(getApplicationContext())) {
      showLoading();
      requestBookData(reload);
    } else {
      ToastUtils.showRes(getApplicationContext(), R.string.a0t);
    }
  }

  private void refreshReaderContent() {
    readerView.updateChapterUi();
  }

  /**
   * Builds the book and the flat chapter list, sets reader progress and fee state, then chooses
   * chapterIndex. A positive currentChapterId keeps the chapter on screen. Otherwise Preview uses
   * the requested chapter or the one after it, and other origins prefer history unless the origin
   * is Catelog or Plugin.
   */
  private synchronized void applyCatalog(final CatalogBean catalog) {
    book = catalog.toBook(Long.valueOf(bookListId));
    license = catalog.license;
    // finish is only requested; the method carries on building the list.
    if (license == null) {
      finish();
    }
    // A flat list across all volumes. Index positions in it are what ChapterRequester and
    // chapterIndex use.
    chapterList = BookUtil.createChapterList(book.bookId, catalog.license, book.volumeList);

    if (readerView != null && chapterList != null && chapterList.size() > 0) {
      // Progress is measured against the id of the last chapter in the list.
      readerView.setProgress(chapterList.get(chapterList.size() - 1).chapterId);
    }
    if (readerModel != null) {
      readerModel.setIsFee(BookUtil.isFee(chapterList) ? 1 : 0);
    }

    initChapterId = shouldOpenChapterId;
    initPageIndex = 0;
    if (currentChapterId > 0) {
      chapterIndex = BookUtil.getChapterIndexByChapterId(chapterList, currentChapterId, 0);
      // On a refresh the current page is kept as the page to restore.
      initPageIndex = currentPage;
      LogUtils.info("ReaderActivity", "init chapter index: " + chapterIndex);
    } else {
      if ("Preview".equals(jumpFrom)) {
        if (nextChapter) {
          chapterIndex = 0;
          // Example: ids 10, 20, 30 and a request for 20 give index 2. A request for 30, the last
          // chapter, or an unknown id leaves index 0.
          for (int zIndex = 0; zIndex < chapterList.size(); zIndex++) {
            Chapter chapter = chapterList.get(zIndex);
            if (chapter.chapterId == shouldOpenChapterId) {
              if (zIndex < chapterList.size() - 1) {
                chapterIndex = zIndex + 1;
                initPageIndex = 0;
              }
              break;
            }
          }
        } else {
          chapterIndex = BookUtil.getChapterIndexByChapterId(chapterList, initChapterId, 0);
        }
      } else {
        // History overrides the requested chapter for all origins except Catelog and Plugin,
        // together with its saved page.
        if (history != null && !TextUtils.isEmpty(history.currentChapterId) &&
            !"Catelog".equals(jumpFrom) && !"Plugin".equals(jumpFrom)) {
          initChapterId = Long.valueOf(history.currentChapterId);
          initPageIndex = history.readImageIndex;
        }
        chapterIndex = BookUtil.getChapterIndexByChapterId(chapterList, initChapterId, 0);
      }
      LogUtils.info("ReaderActivity", "mInitChapterId: " + initChapterId);
      LogUtils.info("ReaderActivity", "mInitChapterIndex: " + chapterIndex);
    }
    // ChapterRequester bounds its index requests by this size.
    ChapterRequester.getInstance().setSize(chapterList.size());
  }

  /**
   * Copies detail fields into the catalog-built book. A null book, when the catalog was not
   * applied, leaves everything unchanged.
   */
  private synchronized void applyBookDetail(final BookDetailBean bookDetail) {
    if (book == null) {
      return;
    }
    book.author = bookDetail.author;
    book.name = bookDetail.name;
    book.brief = bookDetail.brief;
    book.cover = bookDetail.cover;
    book.wordCount = bookDetail.wordCount;
    book.serializeStatus = bookDetail.serializeStatus;
    book.hasGeneralAuth = bookDetail.hasGeneralAuth;

    if (bookDetail.lastChapterInfo != null) {
      // The last chapter is copied field by field into a fresh Chapter.
      book.lastChapterInfo = new Chapter();
      book.lastChapterInfo.chapterId = bookDetail.lastChapterInfo.chapterId;
      book.lastChapterInfo.chapterName = bookDetail.lastChapterInfo.chapterName;
      book.lastChapterInfo.chapterOrder = bookDetail.lastChapterInfo.chapterOrder;
      book.lastChapterInfo.lastOnlineTime = bookDetail.lastChapterInfo.lastOnlineTime;
    }
  }

  /**
   * Gives the delegate the chapter list and member state, and gives the reader view the license. A
   * chapter is requested only for a fetchCatalog call with nothing being read and no cache hit,
   * and at most once per request. Otherwise only social data reloads.
   */
  private synchronized void updateBookUi(boolean shouldRequestNewChapter) {
    chapterInfoManager.setBookInfo(bookListId, chapterList, book.memberRights, book.hasGeneralAuth);
    readerView.setBookInfo(book.bookId, license);

    LogUtils.info("ReaderActivity", "updataBookInfo hit cache: " + cacheHit);
    if (shouldRequestNewChapter && needsRefresh() && !cacheHit) {
      LogUtils.info("ReaderActivity", "request new chapter: " + chapterIndex);
      if (!requestedNewChapter) {
        ChapterRequester.getInstance().requestByIndex(chapterIndex, true);
        requestedNewChapter = true;
      }
    } else {
      LogUtils.info("ReaderActivity", "skip request new chapter");
      loadSocialInfo();
    }
    EnvironmentUtils.runOnUI(() -> updateCatalogView());
  }

  /**
   * Clears the reader's scroll offset on the UI thread; used when the account changes.
   */
  private void loadSocialHolder() {
    if (readerView != null) {
      EnvironmentUtils.runOnUI(() -> resetReaderState());
    }
  }

  private void resetReaderState() {
    readerView.clearScrollOffset();
  }

  /**
   * Sets the mask directly, so callers must be on the main thread.
   */
  private void showLoading() {
    LogUtils.info("ReaderActivity", "showLoading");
    loadingView.setLoadType(0);
    readerView.setMask(loadingView);
  }

  /**
   * Clears the mask through runOnUI, so it can be called from onDataRequested on an io thread.
   */
  private void hideLoading() {
    LogUtils.info("ReaderActivity", "hideLoading");
    EnvironmentUtils.runOnUI(() -> clearMaskFromUi());
  }

  private void clearMaskFromUi() {
    readerView.setMask(null);
  }

  /**
   * Monthly pricing in the catalog needs both the book's general-auth flag and the user's general
   * auth. The latest order is shown only when the last chapter's pubStatus is 1 or less, otherwise
   * -1.
   */
  private void updateCatalogView() {
    LogUtils.info("ReaderActivity", "update catalog view");
    if (catalogView == null || book == null || TextUtils.isEmpty(bookListId)) {
      return;
    }
    boolean isMonthly = book.hasGeneralAuth == 1 && UserInfoModule.isGeneralAuth();
    catalogView.setData(Long.valueOf(bookListId), book.volumeList,
        book.memberRights, isMonthly);

    int latestOrder = -1;
    if (book != null && book.lastChapterInfo != null) {
      if (book.lastChapterInfo.pubStatus <= 1) {
        latestOrder = book.lastChapterInfo.chapterOrder;
      }
    }

    catalogView.setSerializeInfo(book.serializeStatus == 1, latestOrder);
  }

  /**
   * Share success reports the share behavior. The extra "light_detail" item opens the book detail.
   */
  private void showShareDialog() {
    if (book == null) {
      return;
    }
    CommonShareBean shareBean = new CommonShareBean(book,
        new CommonShareBean.OnShareResultListener() {
          @Override
          public void onShareSuccess(@NonNull String shareType) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                ReaderActivity.this,
                ReaderActivity.this.getClass().getSimpleName(),
                "BEHAVIOR_SHARE",
                null);
          }

          @Override
          public void onShareCancel(String s) {
          }

          @Override
          public void onShareFailed(String s) {
          }
        }, new CommonShareBean.OnShareItemClickListener() {

      @Override
      public void onSharePlatformClick(String platformName) {
        if ("light_detail".equals(platformName)) {
          readerModel.sendReaderMenuPingBack(ReaderActivity.this, "nov_goif", bookListId);
          openBookDetail();
        }
      }

      @Override
      public void onDeleteClick() {
      }

      @Override
      public void onReportClick() {
      }
    });

    March.obtain("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
        .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
        .extra("EXTRA_APPEND_SHARE_ITEM", "light_detail")
        .build()
        .run();
  }

  /**
   * Drops the pay panel and mask, shows loading again only when nothing is being read, and
   * re-requests; the chapter itself is requested only in that same case.
   */
  private void onUserChanged() {
    LogUtils.info("ReaderActivity", "onUserChanged, current user: " + EnvironmentUtils.getUserId());
    hidePayView();
    hideLoading();
    if (needsRefresh()) {
      showLoading();
    }
    requestBookData(needsRefresh());
  }

  /**
   * A Detail origin just finishes, returning to the detail screen; other origins open detail
   * through the reader component first, then finish.
   */
  private void openBookDetail() {
    if ("Detail".equals(jumpFrom)) {
      finish();
    } else {
      March.obtain("COMIC_READER_COMPONENT",
          this, "ACTION_TO_DETAIL")
          .extra("EXTRA_LBOOK_ID", bookListId)
          .build()
          .run();
      finish();
    }
  }

  private boolean isActive() {
    return !isFinishing();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (readerView != null) {
      readerView.hideMenu();
    }
    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
        this,
        ReaderActivity.class.getSimpleName(),
        "BEHAVIOR_PAUSE_READER_OR_PLAYER", null);
    if (readerModel != null) {
      readerModel.onPause();
    }

    if (book == null || currentChapter == null) {
      return;
    }
    book.readChapterInfo = currentChapter;
    if (currentPage < 0) {
      currentPage = 0;
    } else if (currentPage > 10000) {
      currentPage = 10000;
    }
    book.readChapterInfo.openPage = currentPage;

    LogUtils.info("ReaderActivity", "add history: [chap]" + currentChapter.chapterName +
        "  [page]" + book.readChapterInfo.openPage);
    BookUtil.addToHistory(this, EnvironmentUtils.getUserId(), book);
  }

  /**
   * Cancels the request subscriptions that a book switch makes stale. The collect-state,
   * chapter-text, auto-buy and state subscriptions are disposed only in onDestroy.
   */
  private void disposeRequests() {
    RxUtils.dispose(dataDisposable);
    RxUtils.dispose(historyDisposable);
    RxUtils.dispose(collectDisposable);
    RxUtils.dispose(uncollectDisposable);
    RxUtils.dispose(likeDisposable);
    RxUtils.dispose(unlikeDisposable);
    RxUtils.dispose(socialDisposable);
  }

  /**
   * Asks the history component, through the application context, to pull history again after an
   * account switch.
   */
  private void sendBuyRequest() {
    March.obtain("AcgHistoryComponent", AppContextHolder.appContext, "ACTION_PULL_HISTORY").build().run();
  }

  @Override
  protected String getDiscontinueMonitorId() {
    return bookListId;
  }

  /**
   * Instances that never initialized, or were asked to exit by the dialog, registered nothing, so
   * only the monitor is unregistered. Others dispose subscriptions, unregister both receivers and
   * the user listener, save the reader config and release presenter, requester, trace and view.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    ActivityMonitor.getInstance().unregister(this);
    if (exitRequested || !initialized) {
      return;
    }

    AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(ReaderActivity.class.getSimpleName());
    disposeRequests();
    RxUtils.dispose(collectStateDisposable);
    RxUtils.dispose(chapterTextDisposable);
    RxUtils.dispose(autoBuyDisposable);
    RxUtils.dispose(stateDisposable);
    unregisterReceiver(freeWillEndReceiver);
    unregisterReceiver(freeEndReceiver);
    UserInfoModule.removeUserInfoChangedListener(ReaderActivity.class.getSimpleName());
    FileUtils.saveReaderConfig(this, BookHelper.getCurConfig());
    ChapterRequester.getInstance().onDestroy();
    ReaderTrace.INSTANCE.clear();
    if (readerModel != null) {
      readerModel.onDestroy();
      readerModel.onRelease();
      readerModel = null;
    }

    // Removing the pending menu task before release keeps it from running on a released view.
    readerView.removeCallbacks(hideMenuTask);
    readerView.release();

    RuntimeCache.clearData();
    DisplayUtils.onReaderDestroyed();
  }

  @Override
  public void onResume() {
    super.onResume();
    hideMenuWithTrace();
    if (exitRequested) {
      finish();
      return;
    }
    if (readerView != null) {
      readerView.showMenu();
    }
    LogUtils.info("ReaderActivity", "onResume");
    AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
        this,
        ReaderActivity.class.getSimpleName(),
        "BEHAVIOR_START_READER_OR_PLAYER", null);
    if (readerModel != null) {
      readerModel.onResume();
    }

    if (skipFirstResume) {
      skipFirstResume = false;
      return;
    }
    UserInfoModule.updateUserInfo(new IUserInfoUpdateListenerListener() {
      @Override
      public void onError(Throwable throwable) {
      }

      @Override
      public void onUserInfoChanged(boolean success, AcgUserInfo prev, AcgUserInfo next) {
        // A different user also resets the scroll holder and pulls history again; the member check
        // is skipped.
        if (!next.userId.equals(userId)) {
          LogUtils.info("ReaderActivity", "user id changed");
          userId = next.userId;
          loadSocialHolder();
          onUserChanged();
          sendBuyRequest();
          return;
        }

        boolean newVip = next.isMonthlyMember == 1;
        if (newVip != isMonthlyMember) {
          LogUtils.info("ReaderActivity",
              "user vip changed: [old]" + isMonthlyMember + "  [new]" + newVip);
          isMonthlyMember = newVip;
          onUserChanged();
          return;
        }
        // With the pay panel open, any refreshed info re-runs onUserChanged, which hides the panel
        // and reloads.
        if (payContainer.getVisibility() == View.VISIBLE) {
          onUserChanged();
        }
      }
    });
  }

  /**
   * Only result code 10001 carrying both a feed id and content is passed to the reader view as a
   * sent comment.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtils.info("ReaderActivity", "onActivityResult [request]" + requestCode +
        "  [result]" + resultCode + "  [data]" + (data != null ? data.toString() : "null"));
    if (resultCode != 10001 || data == null) {
      return;
    }
    String fakeId = data.getStringExtra("key_comment_feed_id");
    String realJson = data.getStringExtra("key_comment_content");
    if (TextUtils.isEmpty(fakeId) || TextUtils.isEmpty(realJson) || readerView == null) {
      return;
    }
    readerView.onCommentSent(fakeId, realJson);
  }

  /**
   * Shows the first-run guide once, tracked by a boolean in the "lightning" preferences; tapping
   * it records the flag.
   */
  private void showGuideIfNeeded() {
    SharedPreferences sp = getSharedPreferences("lightning", Context.MODE_PRIVATE);
    if (sp.getBoolean("key_reader_guide_showed", false)) {
      return;
    }
    View guideView = LayoutInflater.from(this).inflate(R.layout.a9y, null, false);
    guideView.setOnClickListener(v -> onGuideClicked(v));
    guideHolder.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    guideHolder.setVisibility(View.VISIBLE);
  }

  private void onGuideClicked(View v) {
    guideHolder.removeAllViews();
    guideHolder.setVisibility(View.GONE);
    SharedPreferences sp = getSharedPreferences("lightning", Context.MODE_PRIVATE);
    sp.edit().putBoolean("key_reader_guide_showed", true).apply();
  }

  /**
   * The auto-buy subscription is kept in historyDisposable, so disposeRequests cancels it on a
   * book switch.
   */
  private void subscribeAutoBuy() {
    if (readerModel == null) {
      return;
    }
    RxUtils.dispose(historyDisposable);
    readerModel.isAutoBuy(this, bookListId)
        .subscribe(new Observer<Boolean>() {
          @Override
          public void onSubscribe(Disposable d) {
            historyDisposable = d;
          }

          @Override
          public void onNext(Boolean autoBuy) {
            applyAutoBuyState(autoBuy);
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
          }

          public void applyAutoBuyState(Boolean autoBuy) {
          }
        });
  }

  /**
   * Built once through the router and cached. The pay handler gets the book's member rights as
   * they are at creation time, 0 when no book is loaded yet, and the view is attached to the buy
   * dialog holder.
   */
  private PayComponent<ChapterPayInfo, BuyInfo, QdBuyInfo, PayOutcome> getPayComponent() {
    if (payView == null) {
      payView = (PayComponent<ChapterPayInfo, BuyInfo, QdBuyInfo, PayOutcome>) March.obtain("Reader_Pay_Component", this, "ACTION_GET_PAY_VIEW")
          .extra("EXTRA_AUTO_BUY", false)
          .build()
          .getResult();
      payView.setLogger(new PayComponent.Logger() {
        @Override
        public void log(String tag, String msg) {
          LogUtils.info("ReaderActivity" + tag, msg);
        }
      });

      payView.setPayHandler(new PayHandler(readerModel, book == null ? 0 : book.memberRights), this);
      ViewGroup payHolder = findViewById(R.id.buy_dialog_holder);
      payView.attach(payHolder, 0);
    }

    return payView;
  }

  /**
   * Synchronized, and skipped while already visible, so repeated delegate reports do not reset the
   * panel. The buy option is set on the first opening only: 1 when requestData, else 0. The
   * chapter's text preview loads behind the panel.
   */
  private synchronized void showPayView(boolean requestData, Chapter chapter) {
    if (isFinishing() || readerModel == null) {
      return;
    }
    if (payContainer.getVisibility() == View.VISIBLE) {
      return;
    }

    LogUtils.debug("ReaderActivity", "showPayView");
    payContainer.setVisibility(View.VISIBLE);
    if (buyOptionPending) {
      getPayComponent().setBuyOption(requestData ? 1 : 0);
      buyOptionPending = false;
    }

    getPayComponent().setPayInfo(new ChapterPayInfo(
        bookListId,
        chapter,
        book.memberRights,
        book.memberDiscount,
        book.hasGeneralAuth == 1));

    loadPaidText(chapter);
    if (readerModel != null) {
      readerModel.onPageChangedInChapter();
    }
  }

  /**
   * Also creates the pay component if it does not exist yet, since it clears its pay info.
   */
  private synchronized void hidePayView() {
    LogUtils.debug("ReaderActivity", "hidePayView");
    getPayComponent().setPayInfo(null);
    payContainer.setVisibility(View.GONE);
  }

  /**
   * Shows the chapter text as HTML with "..." appended; a newer call disposes the older one.
   */
  private void loadPaidText(Chapter chapter) {
    if (readerModel == null) {
      return;
    }
    RxUtils.dispose(chapterTextDisposable);
    readerModel.getChapterContent(String.valueOf(chapter.chapterId)).subscribe(new Observer<String>() {
      @Override
      public void onSubscribe(Disposable d) {
        chapterTextDisposable = d;
      }

      @Override
      public void onNext(String s) {
        setPaidText(s);
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onComplete() {
      }

      public void setPaidText(String text) {
        chapterContent.setText(Html.fromHtml(text + "..."));
      }
    });
  }

  /**
   * Marks every chapter whose id matches as paid, comparing as strings, then refreshes the catalog
   * and clears the presenter's catalog cache so a later load reflects the purchase.
   */
  private void onChapterPaid(String chapterId) {
    LogUtils.info("ReaderActivity", "onChapterIsPayed: " + chapterId);
    for (Chapter chapter : chapterList) {
      if (chapterId.equals("" + chapter.chapterId)) {
        chapter.payed = true;
      }
    }
    updateCatalogView();
    readerModel.clearCatalogCache();
  }

  /**
   * An unknown id falls back to the lookup's default index.
   */
  private void jumpToChapter(long chapterId) {
    ChapterRequester.getInstance().requestByIndex(BookUtil.getChapterIndexByChapterId(chapterList, chapterId, 0), true);
  }

  /**
   * A failed purchase re-requests the chapter with false as the second argument. A success sends
   * the first-pay pingback, marks the chapter paid, hides the panel and re-requests it with true.
   */
  @Override
  public void onPayResult(boolean isMonthly, ChapterPayInfo payInfo, BuyInfo buyInfo, PayOutcome result, int buyResult) {
    if (result == null || !result.isSuccess()) {
      LogUtils.info("ReaderActivity", "onPayResult failed");
      ChapterRequester.getInstance().requestByIndex(payInfo.getChapterIndex(), false);
      return;
    }

    LogUtils.info("ReaderActivity", "onPayResult succeed");
    readerModel.sendFirstPayPingback();

    onChapterPaid(payInfo.chapterId);
    hidePayView();
    ChapterRequester.getInstance().requestByIndex(payInfo.getChapterIndex(), true);
  }

  @Override
  public void onStateChanged(int fromState, ChapterPayInfo chapterPayInfo, boolean monthly) {
  }

  /**
   * Behaves like back on the panel: jump to lockedChapterId if set, otherwise leave.
   */
  @Override
  public void onDismiss(ChapterPayInfo chapterPayInfo) {
    payContainer.setVisibility(View.GONE);
    if (lockedChapterId > 0) {
      jumpToChapter(lockedChapterId);
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Back closes the pay panel or offline view first and returns to lockedChapterId when it is
   * positive; without one it leaves the screen. With neither shown it behaves normally.
   */
  @Override
  public void onBackPressed() {
    if (payContainer.getVisibility() == View.VISIBLE) {
      hidePayView();
      if (lockedChapterId > 0) {
        jumpToChapter(lockedChapterId);
      } else {
        super.onBackPressed();
      }
    } else if (readerView.isOfflineViewShown()) {
      readerView.hideOfflineView();
      if (lockedChapterId > 0) {
        jumpToChapter(lockedChapterId);
      } else {
        super.onBackPressed();
      }
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Saves the auto-buy choice for this book through the presenter; a newer call disposes the older
   * one.
   */
  @Override
  public void setAutoBuy(ChapterPayInfo chapterPayInfo, boolean autoBuy) {
    RxUtils.dispose(autoBuyDisposable);
    readerModel.setAutoBuy(this, bookListId, autoBuy).subscribe(new Observer<Boolean>() {
      @Override
      public void onSubscribe(Disposable d) {
        autoBuyDisposable = d;
      }

      @Override
      public void onNext(Boolean saved) {
        onAutoBuySaved(saved);
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onComplete() {
      }

      public void onAutoBuySaved(Boolean saved) {
      }
    });
  }

  /**
   * An empty app key from the charge info is replaced by a fixed key. The pingback code depends on
   * whether the click came from the guide source.
   */
  @Override
  public void onChargeFunClick(ChapterPayInfo chapterPayInfo, String which, ChargeFunInfo chargeFunInfo) {
    LogUtils.info("ReaderActivity", "onChargeFun [book]" + chapterPayInfo.bookId);
    String appKey = "";
    String status = "";
    if (chargeFunInfo != null) {
      appKey = chargeFunInfo.getAppKey();
      status = chargeFunInfo.getStatus();
    }
    UserInfoModule.toFunCharge(this, TextUtils.isEmpty(appKey) ? "a3efa3cee61b2c52" : appKey, status);
    String rt = TextUtils.equals("CHARGE_FUN_SOURCE_GUIDE", which) ?
        "readervipnew2" : "nov_readervip";
    readerModel.sendReaderBuyPingBack(this, rt, String.valueOf(chapterPayInfo.bookId));
  }

  @Override
  public void onRechargeClick(ChapterPayInfo chapterPayInfo) {
    readerModel.sendReaderBuyPingBack(this, "nov_readchongzhi", String.valueOf(chapterPayInfo.bookId));
    EnvironmentUtils.toCharge(this);
  }

  @Override
  public void onLoginClick(ChapterPayInfo chapterPayInfo) {
    readerModel.sendReaderBuyPingBack(this, "nov_rdlogin", String.valueOf(chapterPayInfo.bookId));
    EnvironmentUtils.toLogin(this);
  }

  @Override
  public void onPayStatusChanged(boolean autoBuy, ChapterPayInfo chapterPayInfo) {
  }

  @Override
  public void onPayDetailChanged(boolean isMonthly, ChapterPayInfo chapterPayInfo, BuyInfo buyInfo,
                                 QdBuyInfo qdBuyInfo) {
  }

  @Override
  public void onQdBuyClick(ChapterPayInfo chapterPayInfo, QdBuyInfo qdBuyInfo) {
    readerModel.sendReaderBuyPingBack(this, "qdbuybutton2", String.valueOf(chapterPayInfo.bookId));
  }

  /**
   * Sends three pingbacks: the buy click, whether a coupon applied, and the auto-buy choice.
   */
  @Override
  public void onBuyClick(ChapterPayInfo chapterPayInfo, BuyInfo buyInfo, boolean autoBuy) {
    readerModel.sendReaderBuyPingBack(this, "nov_readgoumai", chapterPayInfo.bookId);
    String couponType = buyInfo.priceInfo.getCoupon() != null ? "nov_utic" : "nov_noutic";
    String autoBuyType = autoBuy ? "nov_autobuy" : "nov_cancelauto";
    readerModel.sendReaderBuyPingBack(this, couponType, chapterPayInfo.bookId);
    readerModel.sendReaderBuyPingBack(this, autoBuyType, chapterPayInfo.bookId);
  }

  @Override
  public void onPayLinkClick(ChapterPayInfo chapterPayInfo) {
    if (readerModel != null) {
      readerModel.sendPagePingBack(this, PingbackConstants.ACTION_BLOCK_SHOW, PingbackParams.L_READER, "3700201", "", chapterPayInfo.bookId);
    }
  }

  /**
   * Error consumers for the Rx chains in onCreate and bindCollectState; the errors are dropped.
   */
  private static void ignoreError(Throwable e) throws Exception {
  }

  private static void ignoreOtherError(Throwable e) throws Exception {
  }
}
