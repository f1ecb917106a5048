/*
 * Drives a light-novel book's detail screen. It first builds a provisional detail from intent
 * extras, then loads the full detail, catalog, read history, collection state, related
 * recommendations and a membership offer. Each load runs on its own RxJava chain whose Disposable
 * sits in a field, and onRelease disposes all eight. Most loaders dispose their previous chain
 * before starting; parseIntent instead ignores calls while its chain is still active. The results
 * land in mDetail, mCatalogBean and mLightningHistoryItem, which later steps share: prepareCatalog
 * and toggleCollect need both the detail and the catalog, and the reader launches need the detail.
 * Recommendation impressions go through a PublishSubject that adds up how long each of the first
 * three cards has been on screen and sends one pingback per card.
 */
package com.iqiyi.lightning.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionComicExt;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.March.RequestBuilder;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.FunNotifyBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.beans.BlockImpressionData;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.lightning.BookDetailBean;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.dataloader.beans.lightning.CatalogBean;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.acg.runtime.basemodel.light.LTag;
import com.iqiyi.lightning.model.VolumeBean;
import com.iqiyi.dataloader.providers.LightningProviderDeletgate;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.R;
import com.iqiyi.lightning.reader.ReaderActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bookdetail view presenter class，处理数据
**/
class LDetailPresenter extends AcgBaseMvpModulePresenter<ILDetailView> {
    /**
     * Recreated by every parseIntent call and nulled by onRelease. loadBookDetail, loadCatalog and
     * loadRecommend dereference it without a check, so they must run after parseIntent and before
     * release.
     */
    private LightningProviderDeletgate mLightningProviderDeletgate;
    /**
     * Set by loadReadHistory, which stores an empty AcgHistoryItemData when no record exists.
     * startRead and prepareCatalog read its chapter id to resume where the user stopped.
     */
    private AcgHistoryItemData mLightningHistoryItem;
    /**
     * Starts as the detail built from intent extras and is replaced by each server refresh. While
     * it is null, toggleCollect, startRead, readChapter and prepareCatalog return without doing
     * anything.
     */
    private BookDetailBean mDetail;
    /**
     * Set only when a catalog load succeeds; toggleCollect and prepareCatalog both require it.
     */
    private CatalogBean mCatalogBean;

    /**
     * Recommendations from the last successful loadRecommend, whose onNext replaces the reference
     * with the loaded list. parseIntent clears it, and impression tracking samples its first three
     * entries.
     */
    private List<RelatedRecommendBean> mRelatedRecommendBeans = new ArrayList<>();

    /**
     * Each emission is a batch of cards currently on screen; the chain set up in
     * initImpressionPingback consumes it.
     */
    private PublishSubject<List<RelatedRecommendBean>> mImpressionPingbackSubject = PublishSubject.create();
    /**
     * Impression state per recommendation id: accumulated visible time and whether its pingback
     * has gone out. Entries persist across scroll events until parseIntent clears them.
     */
    private Map<String, BlockImpressionData> mImpressionCardMap = new HashMap<>();
    /**
     * Timestamp of the previous impression batch; 0 means no batch yet, so the first batch adds no
     * time to any card.
     */
    private long mLastTime = 0;
    /**
     * Timestamp of the batch being processed; it is copied into mLastTime when that batch
     * finishes.
     */
    private long mCurrentTime = 0;
    /**
     * A card qualifies only when its accumulated time is strictly greater than this value, so
     * exactly 200 ms does not count.
     */
    private long VALID_IMPRESSION_TIME = 200; //卡片有效曝光时间，单位：毫秒

    public LDetailPresenter(Context context) {
        super(context);
    }

    @Override
    public void onInit(ILDetailView iLightningDetailView) {
        // The base init runs first so the view is attached before the impression chain subscribes.
        super.onInit(iLightningDetailView);
        // Subscribing here ensures the subject has a consumer before any handleImpressionPingBack
        // call; a PublishSubject drops values sent while it has no subscriber.
        initImpressionPingback();
    }

    /**
     * 初始化获取详情数据
     */
    private Disposable mInitDisposable;
    /**
     * Emits at most one provisional detail, synchronously on the calling thread, so the view can
     * render before the network detail arrives.
     */
    public void parseIntent(final Intent intent) {
        // Ignores repeat calls while the previous init chain is still live; the terminal callbacks
        // dispose it so the next call gets through.
        if (RxUtils.isNotDisposed(mInitDisposable)) {
            return;
        }

        // Impression state belongs to the previous book, so it is reset along with the
        // recommendation list.
        mImpressionCardMap.clear();
        mRelatedRecommendBeans.clear();

        // A fresh delegate is bound to the current context for each book.
        mLightningProviderDeletgate = new LightningProviderDeletgate(mContext);
        Observable.create(new ObservableOnSubscribe<BookDetailBean>() {
            @Override
            public void subscribe(ObservableEmitter<BookDetailBean> emitter) {
                String title = intent.getStringExtra("title");
                String cover = intent.getStringExtra("cover");
                String authors = intent.getStringExtra("authors");
                String tag = intent.getStringExtra("tag");
                String brief = intent.getStringExtra("brief");
                // Score defaults to 0 when it is absent or fails to parse.
                Double score = 0D;
                Long bookId = null;
                try {
                    // A missing score is read as "0". A malformed score throws before the bookId
                    // is parsed, and Long.parseLong throws on a null or malformed id. In both
                    // cases bookId stays null. For example, score "abc" leaves bookId null even
                    // when the id extra is valid.
                    score = Double.parseDouble(intent.getStringExtra("score") == null ? "0" : intent.getStringExtra("score"));
                    bookId = Long.parseLong(intent.getStringExtra("bookId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                List<LTag> tags = new ArrayList<>();
                if (!TextUtils.isEmpty(tag)) {
                    // For example, "fantasy,,school" splits into "fantasy", "" and "school"; the
                    // empty piece is skipped, giving two tags, each with id -1.
                    String[] tagStrs = tag.split(",");
                    if (tagStrs.length > 0) {
                        for (String item : tagStrs) {
                            if (item != null && !item.equals("")) {
                                tags.add(new LTag(-1, item));
                            }
                        }
                    }
                }
                // Title, cover, authors, brief and a parsed bookId are all required; tags and
                // score may be missing.
                if (!TextUtils.isEmpty(title)
                        && !TextUtils.isEmpty(cover)
                        && !TextUtils.isEmpty(authors)
                        && !TextUtils.isEmpty(brief)
                        && bookId != null) {
                    BookDetailBean detailBean = new BookDetailBean(title, cover, authors, tags, brief, score, bookId, -1L);
                    // Stored before emission so toggleCollect, startRead and prepareCatalog can
                    // use it straight away.
                    mDetail = detailBean;
                    emitter.onNext(detailBean);
                } else {
                    // Missing or unparsable extras end the chain with an error instead of a
                    // detail.
                    emitter.onError(new Throwable("init detail is null"));
                }
                emitter.onComplete();
            }
        }).distinctUntilChanged() // 相同数据不通知Observer
                .switchIfEmpty(Observable.error(new Exception("init Ldetail failed ")))
                .subscribe(new Observer<BookDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so the guard at the top of parseIntent can see whether this chain
                        // is still running.
                        mInitDisposable = d;
                    }

                    @Override
                    public void onNext(BookDetailBean bookDetailBean) {
                        if (mAcgView != null) {
                            mAcgView.onBookDetailLoaded(bookDetailBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mAcgView != null) {
                            // Without a usable provisional detail, the view is switched to its
                            // loading state instead of receiving a detail.
                            mAcgView.showLoading();
                        }

                        // Disposing on termination lets a later parseIntent call pass the
                        // still-running guard.
                        RxUtils.dispose(mInitDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mInitDisposable);
                    }
                });
    }

    /**
     * 获取详情数据
     */
    private Disposable mLoadBookDisposable;
    /**
     * Fetches the full detail on the io scheduler and delivers it on the main thread, replacing
     * the provisional detail.
     */
    void loadBookDetail(final String bookId) {
        // Cancels any earlier refresh so only the latest response reaches the view.
        RxUtils.dispose(mLoadBookDisposable);
        mLightningProviderDeletgate.getBookDetail(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BookDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoadBookDisposable = d;
                    }

                    @Override
                    public void onNext(BookDetailBean bookDetailBean) {
                        // With no view attached, the response is dropped and mDetail keeps its
                        // previous value.
                        if (mAcgView == null) return;
                        mDetail = bookDetailBean;
                        mAcgView.onBookDetailRefreshed(mDetail);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mAcgView == null) return;
                        // Errors reach the view with an empty message; the exception itself is
                        // only logged.
                        mAcgView.onLoadError("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private Disposable mLoadCatalog;
    /**
     * 获取目录
     */
    void loadCatalog(final String bookId) {
        RxUtils.dispose(mLoadCatalog);
        mLightningProviderDeletgate.getCatalog(bookId)
                .doOnNext(new Consumer<CatalogBean>() {
                    @Override
                    public void accept(CatalogBean catalogBean) throws Exception {
                        // Runs on the io scheduler before delivery, so chapter preloading never
                        // blocks the main thread.
                        mLightningProviderDeletgate.preloadChapter(bookId, catalogBean);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CatalogBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoadCatalog = d;
                    }

                    @Override
                    public void onNext(CatalogBean catalogBean) {
                        mCatalogBean = catalogBean;
                        // Runs before the view check, so the reader cache is filled even after the
                        // view detaches. Only the history loaded so far goes into the cached
                        // reading position.
                        prepareCatalog();
                        if(mAcgView == null) return;
                        mAcgView.onCatalogLoaded(mCatalogBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing on both terminal events leaves mLoadCatalog inactive once the
                        // load has finished.
                        RxUtils.dispose(mLoadCatalog);
                        if (mAcgView == null) {
                            return;
                        }
                        mAcgView.onLoadError("");
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mLoadCatalog);
                    }
                });
    }

    /**
     * 更新阅读记录
     */
    private Disposable mHistoryDisposable;
    /**
     * Queries the history component for this book's record and always hands the view a result,
     * even when no record exists.
     */
    void loadReadHistory(final String bookId) {
        RxUtils.dispose(mHistoryDisposable);

        Observable.create(new ObservableOnSubscribe<AcgHistoryItemData>() {
            @Override
            public void subscribe(ObservableEmitter<AcgHistoryItemData> emitter) {
                Bundle params = new Bundle();
                params.putString("extra", bookId);

                AcgHistoryItemData acgHistoryItemData = null;

                try{
                    // The March request runs synchronously on the single scheduler. A thrown
                    // exception is logged and treated like a missing record.
                    RequestBuilder requestBuilder = March.obtain("AcgHistoryComponent", mContext, "ACTION_QUERY");
                    requestBuilder.setParams(params);
                    acgHistoryItemData = requestBuilder.build().lExecuteAndGet();
                } catch (Exception e){
                    e.printStackTrace();
                }

                // A cancelled subscription ends here without emitting or completing.
                if (emitter.isDisposed()) {
                    return;
                }
                // A missing record completes without a value, and defaultIfEmpty then supplies a
                // blank AcgHistoryItemData, so onNext always fires.
                if (acgHistoryItemData != null) {
                    emitter.onNext(acgHistoryItemData);
                }
                emitter.onComplete();
            }
        }).defaultIfEmpty(new AcgHistoryItemData()).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AcgHistoryItemData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mHistoryDisposable = d;
                    }

                    @Override
                    public void onNext(AcgHistoryItemData acgHistoryItemData) {
                        // Read later by startRead and prepareCatalog. If the catalog arrived
                        // first, the cached book was built without this record.
                        mLightningHistoryItem = acgHistoryItemData;
                        if (mAcgView != null) {
                            mAcgView.showReadHistory(acgHistoryItemData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 更新收藏状态
     */
    private Disposable mCollectStatusDisposable;
    /**
     * Asks the collection component whether the book is collected and passes the answer to the
     * view.
     */
    void loadCollectState(final String bookId) {
        RxUtils.dispose(mCollectStatusDisposable);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                Bundle params = new Bundle();
                params.putString("extra", bookId);

                // Unlike the history query, a failure here is not caught; it reaches the empty
                // onError, and the view gets no update.
                RequestBuilder requestBuilder = March.obtain("AcgCollectionComponent", mContext, "ACTION_QUERY");
                requestBuilder.setParams(params);
                Boolean isCollected = requestBuilder.build().lExecuteAndGet();

                if (emitter.isDisposed()) {
                    return;
                }
                // A null answer from the component counts as not collected.
                emitter.onNext(isCollected == null || !isCollected ? false : true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mCollectStatusDisposable = d;
                    }

                    @Override
                    public void onNext(Boolean isCollected) {
                        if (mAcgView != null) {
                            mAcgView.onCollectStateChanged(isCollected);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 类转换
     */
    private AcgCollectionItemData makeCollectItem(BookDetailBean bookDetail) {
        AcgCollectionItemData acgCollectionItemData = new AcgCollectionItemData();
        // Numeric fields become strings by concatenation, e.g. bookId 1024 becomes "1024".
        acgCollectionItemData.mId = bookDetail.bookId + "";
        acgCollectionItemData.author = bookDetail.author;
        acgCollectionItemData.mTitle = bookDetail.name;
        acgCollectionItemData.imageUrl = bookDetail.cover;
        acgCollectionItemData.mComicExt = new AcgCollectionComicExt(bookDetail.brief);
        acgCollectionItemData.collectTime = System.currentTimeMillis();
        // Latest-chapter fields are filled only when the detail carries last-chapter info;
        // otherwise they keep their defaults. For example, chapterOrder 120 gives a totalCount of
        // "120".
        if (bookDetail.lastChapterInfo != null) {
            acgCollectionItemData.latestChapterId = bookDetail.lastChapterInfo.chapterId + "";
            acgCollectionItemData.latestChapterTitle = bookDetail.lastChapterInfo.chapterName + "";
            acgCollectionItemData.totalCount = bookDetail.lastChapterInfo.chapterOrder + "";
        }
        acgCollectionItemData.type = AcgBizType.LIGHT;
        acgCollectionItemData.isFinished = bookDetail.serializeStatus;
        return acgCollectionItemData;
    }

    /**
     * 切换收藏状态
     */
    private Disposable mToggleCollectStatusDisposable;
    /**
     * Re-queries the stored state rather than trusting the UI, then deletes or adds the book. It
     * emits a pair: first is whether the book was collected before, second is whether the delete
     * or add reported success.
     */
    void toggleCollect() {
        // Both a detail and a catalog must be loaded before the user can toggle.
        if (mDetail == null || mCatalogBean == null) return;
        RxUtils.dispose(mToggleCollectStatusDisposable);
        Observable.create(new ObservableOnSubscribe<Pair<Boolean, Boolean>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Boolean, Boolean>> emitter) {
                Bundle params = new Bundle();
                params.putString("extra", mDetail.bookId + "");
                RequestBuilder requestBuilder = March.obtain("AcgCollectionComponent", mContext, "ACTION_QUERY");
                requestBuilder.setParams(params);
                Boolean isCollected = requestBuilder.build().lExecuteAndGet();

                Bundle bundle = new Bundle();
                Boolean result;

                // A null query result is treated as not collected, so the add branch runs.
                if (isCollected != null && isCollected) { //已收藏，发起取消收藏
                    bundle.putString("extra", mDetail.bookId + "");

                    RequestBuilder builder = March.obtain("AcgCollectionComponent", mContext, "ACTION_DELETE");
                    builder.setParams(bundle);
                    result = builder.build().lExecuteAndGet();
                } else { //未收藏，发起收藏请求
                    // The add request carries the full collection record; the delete request needs
                    // only the id.
                    bundle.putSerializable("extra", makeCollectItem(mDetail));
                    RequestBuilder builder = March.obtain("AcgCollectionComponent", mContext, "ACTION_ADD");
                    builder.setParams(bundle);
                    result = builder.build().lExecuteAndGet();
                }

                if (emitter.isDisposed()) {
                    return;
                }
                // A null add or delete result counts as failure. For example, a collected book
                // whose delete returns true emits (true, true).
                emitter.onNext(new Pair<>(isCollected != null && isCollected, result != null && result));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void accept(Pair<Boolean, Boolean> booleanBooleanPair) {
                        if (mAcgView != null) {
                            // Reports which action was attempted, true for add, and whether it
                            // succeeded. For example, (true, true) becomes onCollectResult(false,
                            // true).
                            mAcgView.onCollectResult(!booleanBooleanPair.first, booleanBooleanPair.second);
                        }
                    }
                })
                .subscribe(new Observer<Pair<Boolean, Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mToggleCollectStatusDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Boolean, Boolean> booleanBooleanPair) {
                        if (mAcgView != null) {
                            // The state flips only on success. For (true, true) the new state is
                            // false; for (true, false) the failed delete leaves it at true.
                            mAcgView.onCollectStateChanged(booleanBooleanPair.second ? !booleanBooleanPair.first : booleanBooleanPair.first);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 打开阅读器
     */
    void startRead() {
        if(mDetail==null)
            return;

        Intent intent = new Intent(mContext, ReaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_book_list_id", String.valueOf(mDetail.bookId));
        bundle.putString("key_reader_jump_from", "Detail");
        // Only this entry point passes the general-authorisation flag to the reader.
        bundle.putInt("key_has_general_auth", mDetail.hasGeneralAuth);
        // A blank history record from loadReadHistory has an empty chapter id, so the reader opens
        // with no chapter or page given.
        if (mLightningHistoryItem != null && !TextUtils.isEmpty(mLightningHistoryItem.currentChapterId)) {
            bundle.putLong("key_should_open_chapter_id", Long.valueOf(mLightningHistoryItem.currentChapterId));
            bundle.putInt("key_page_index", mLightningHistoryItem.readImageIndex);
        }
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Opens the reader at a chapter picked from the catalog; no page index is passed.
     */
    void readChapter(long chapterId) {
        if(mDetail==null)
            return;

        Intent intent = new Intent(mContext, ReaderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("key_should_open_chapter_id", chapterId);
        bundle.putString("key_reader_jump_from", "Catelog");
        bundle.putString("key_book_list_id", String.valueOf(mDetail.bookId));
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 阅读器预热,数据存储
     */
    void prepareCatalog() {
        if (mDetail == null || mCatalogBean == null) {
            return;
        }

        BookEventModel.BookStore.Book book = new BookEventModel.BookStore.Book();
        book.bookId = mDetail.bookId;
        book.name = mDetail.name;
        // The reading position is set only from a history record that was loaded; blank id fields
        // are left unset.
        if (mLightningHistoryItem != null) {
            Chapter chapter = new Chapter();
            if (!TextUtils.isEmpty(mLightningHistoryItem.currentChapterId)) {
                chapter.chapterId = Long.valueOf(mLightningHistoryItem.currentChapterId);
            }
            if (!TextUtils.isEmpty(mLightningHistoryItem.volumeId)) {
                chapter.volumeId = Long.valueOf(mLightningHistoryItem.volumeId);
            }
            book.readChapterInfo = chapter;
        }
        // Member rights are copied only when the catalog includes member info.
        if (mCatalogBean != null && mCatalogBean.memberInfo != null) {
            book.memberRights = mCatalogBean.memberInfo.memberRights;
        }
        if(mCatalogBean != null) {
            book.volumeList = VolumeBean.toVolumeList(mCatalogBean.volumes);
        }

        // When the conversion gives no volume list, nothing is cached.
        if(book.volumeList == null)
        {
            return;
        }

        int generalAuthority = mDetail.hasGeneralAuth;

        BookUtil.addBookCache(book);
    }

    /**
     * 获取相关推荐
     */
    private Disposable mLoadRecommendBookDisposable;
    /**
     * Loads related recommendations; an empty id makes no request.
     */
    void loadRecommend(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Cancels any earlier request so only the latest list is stored and shown.
        RxUtils.dispose(mLoadRecommendBookDisposable);
        mLightningProviderDeletgate.getRelatedRecommend(bookId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<RelatedRecommendBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mLoadRecommendBookDisposable = d;
                    }

                    @Override
                    public void onNext(List<RelatedRecommendBean> beans) {
                        // Replaces the list that handleImpressionPingBack samples; the impression
                        // map is not reset here.
                        mRelatedRecommendBeans = beans;
                        if (mAcgView != null) {
                            mAcgView.onRecommendLoaded(beans);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mAcgView == null) return;
                        mAcgView.onLoadError("");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends a click pingback for this page with only block and rseat varying.
     */
    void sendClickPingback(String block, String rseat) {
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), PingbackParams.CLICK_ACTION, PingbackParams.LBOOK, block, rseat, null);
    }

    /**
     * Sends a pingback where the caller chooses the action, rpage and type.
     */
    void sendPingback(String action, String rpage, String block, String rseat, String type) {
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), action, rpage, block, rseat, type);
    }

    /**
     * Adds the recommendation click event id and, when present, the cpack and upack objects
     * serialized as JSON to the common parameters.
     */
    void recommendPingback(String action, String rpage, String block, String rseat, Object cpack, Object upack, String type) {
        Map<String, String> paramsExtra = getCommonPingbackParam(mContext);
        paramsExtra.put("event_id", "if_rec_click");
        if (cpack != null) {
            paramsExtra.put("cpack", JsonUtils.toJson(cpack));
        }
        if (upack != null) {
            paramsExtra.put("upack", JsonUtils.toJson(upack));
        }

        mPingbackModule.sendBehaviorPingback(paramsExtra, action, rpage, block, rseat, type);
    }

    /**
     * The fun membership's offer for this book (light novels are business 3, as the recommendations
     * number them); a failed request hands the view no offer.
     */
    private Disposable mFunNotifyDisposable;
    void loadFunNotify(String bookId) {
        // Cancels a request still in flight so an older response cannot overwrite a newer one.
        RxUtils.dispose(mFunNotifyDisposable);
        // Common HTTP parameters, extended with the interface code, the business id and this
        // book's id.
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("interfaceCode", "b112368d331bec00");
        params.put("cid", "3");
        params.put("bookId", bookId);
        // A new API instance is created per call, keyed by the player core id.
        ComicApi api = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        AcgHttpUtil.callForData(api.getFunVipShow(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FunNotifyBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mFunNotifyDisposable = d;
                    }

                    @Override
                    public void onNext(FunNotifyBean funNotifyBean) {
                        if (mAcgView != null) {
                            // Delivered on the main thread; the view must cope with whatever the
                            // response contains.
                            mAcgView.onFunNotifyLoaded(funNotifyBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onRelease() {
        // The base release runs before local cleanup.
        super.onRelease();
        // With the delegate gone, no load method that uses it may be called again.
        mLightningProviderDeletgate = null;
        RxUtils.dispose(mInitDisposable);
        RxUtils.dispose(mLoadBookDisposable);
        RxUtils.dispose(mLoadCatalog);
        RxUtils.dispose(mHistoryDisposable);
        RxUtils.dispose(mCollectStatusDisposable);
        RxUtils.dispose(mToggleCollectStatusDisposable);
        RxUtils.dispose(mLoadRecommendBookDisposable);
        RxUtils.dispose(mFunNotifyDisposable);
    }

    /**
     * Routes a recommendation tap by its business type, then sends a click pingback for the card.
     * Unknown types still send the pingback.
     */
    public void onRecommendClick(RelatedRecommendBean itemData, int pos) {
        if (itemData == null) {
            return;
        }
        // business: 1 视频, 2 漫画, 3 轻小说
        switch (itemData.business) {
            case 1:
                // A missing ext means the video opens as horizontal.
                toCartoonDetail(itemData.id, itemData.ext != null && itemData.ext.videoVertical);
                break;

            case 2:
                toComicDetail(itemData.id);
                break;

            case 3:
                toLightningDetail(itemData.id);
                break;
            default:
                break;
        }
        // Positions are 1-based in the rseat: the card at pos 0 formats the string resource with
        // 1.
        String rSeat = mContext.getString(R.string.detail_recommend_rseat, (pos + 1));
        recommendPingback(PingbackParams.CLICK_ACTION, PingbackParams.LBOOK, "3900104", rSeat, itemData.cpack, itemData.upack, itemData.id);
    }

    /**
     * Starts video playback through the video component; VIDEO_TYPE is 1 for vertical and 0
     * otherwise.
     */
    public void toCartoonDetail(String qiyiId, boolean isVertical) {
        Bundle bundle = new Bundle();
        bundle.putString("QIPU_ID", qiyiId);
        bundle.putInt("VIDEO_TYPE", isVertical ? 1 : 0);

        RequestBuilder builder = March.obtain("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY");
        builder.setParams(bundle);
        builder.build().run();
    }

    /**
     * Opens the comic detail page, passing the id as a request extra rather than in params.
     */
    public void toComicDetail(String comicId) {
        RequestBuilder builder = March.obtain("Acg_Comic_Component", mContext, "ACTION_START_DETAIL");
        builder.setParams(null);
        builder.extra("EXTRA_COMIC_ID", comicId);
        builder.build().run();
    }

    /**
     * Opens another light novel's detail page through the reader component.
     */
    public void toLightningDetail(String bookId) {
        RequestBuilder requestBuilder = March.obtain("COMIC_READER_COMPONENT", mContext, "ACTION_TO_DETAIL");
        requestBuilder.extra("EXTRA_LBOOK_ID", bookId);
        requestBuilder.build().run();
    }

    /**
     * Sends an impression pingback for each tracked card that is past the time threshold and has
     * not yet reported, then marks it sent. It does nothing when either the map or the
     * recommendation list is empty.
     */
    public void sendValidShowCardPingBack(){
        //上墙后，算"card有效被看到"，发送相应埋点
        if(CollectionUtils.isNullOrEmpty(mImpressionCardMap)
                || CollectionUtils.isNullOrEmpty(mRelatedRecommendBeans)){
            return;
        }

        for (Map.Entry<String, BlockImpressionData> entry : mImpressionCardMap.entrySet()) {
            // Entries with a blank id or no state are skipped.
            if(entry == null || TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null ){ continue; }

            BlockImpressionData value = entry.getValue();
            // Each card's showTime is accumulated by initImpressionPingback; the check is strict,
            // so a card needs more than 200 ms.
            boolean isValidShow = !value.hasPingBack && value.showTime > VALID_IMPRESSION_TIME;
            if(!isValidShow){ continue; }

            RelatedRecommendBean data = value.data;
            if(data == null){ continue; }

            sendImpressionPingBack(data);
            // Marking sent entries limits each card to one impression pingback until parseIntent
            // clears the map.
            value.hasPingBack = true;
        }
    }

    /**
     * Sends the card's JSON in "result" under the impression event id. It is skipped when there is
     * no pingback module or no detail, and it carries the current book id.
     */
    public void sendImpressionPingBack(RelatedRecommendBean data){
        String result = JsonUtils.toJson(data);
        Map<String, String> paramsExtra = getCommonPingbackParam(mContext);
        paramsExtra.put("result", result);
        paramsExtra.put("event_id", "if_rec_impression");

        if(mPingbackModule != null
                &&mDetail != null) {
            mPingbackModule.behavior(
                    paramsExtra,
                    PingbackParams.CLICK_ACTION,
                    PingbackParams.LBOOK,
                    "3900104",
                    "",
                    mDetail.bookId + ""
            );
        }
    }

    private void initImpressionPingback() {
        // Time accumulation and impression pingbacks run on the main thread, where parseIntent
        // clears the shared state.
        mImpressionPingbackSubject.observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<List<RelatedRecommendBean>, ObservableSource<Map<String, BlockImpressionData>>>() {
                    @Override
                    public ObservableSource<Map<String, BlockImpressionData>> apply(List<RelatedRecommendBean> itemDataList) throws Exception {
                        // One timestamp is shared by every card in this batch.
                        mCurrentTime = System.currentTimeMillis();

                        for (RelatedRecommendBean itemData : itemDataList){
                            if(itemData == null || TextUtils.isEmpty(itemData.id)) {
                                continue;
                            }

                            // Cards that already reported stop accumulating time.
                            if(mImpressionCardMap.containsKey(itemData.id)){
                                BlockImpressionData temp = mImpressionCardMap.get(itemData.id);
                                if(temp != null && !temp.hasPingBack){
                                    // Adds the time since the previous batch to each returning
                                    // card. For example, batches at 1000, 1150 and 1300 ms add 150
                                    // ms and then 150 ms more to a card present in all three.
                                    temp.showTime = mLastTime > 0 ? temp.showTime + mCurrentTime - mLastTime : temp.showTime;
                                    mImpressionCardMap.put(itemData.id, temp);
                                }
                            } else {
                                // A card seen for the first time gains no time in this batch.
                                mImpressionCardMap.put(itemData.id, new BlockImpressionData(itemData));
                            }
                        }

                        mLastTime = mCurrentTime;
                        // The whole map is emitted once; the subscriber ignores it and rescans the
                        // map for cards that qualify.
                        return Observable.fromArray(mImpressionCardMap);
                    }
                }).subscribe(new Consumer<Map<String, BlockImpressionData>>() {
            @Override
            public void accept(Map<String, BlockImpressionData> map) throws Exception {
                sendValidShowCardPingBack();
            }
        });
    }

    /**
     * Feeds impression tracking with exactly the first three recommendations, and only when at
     * least three exist.
     */
    public void handleImpressionPingBack() {
        if(CollectionUtils.isNullOrEmpty(mRelatedRecommendBeans)
                || mRelatedRecommendBeans.size() < 3){
            return;
        }
        // The sublist is copied into a new list, so the batch does not depend on the backing list
        // after it is emitted.
        mImpressionPingbackSubject.onNext(new ArrayList<>(mRelatedRecommendBeans.subList(0, 3)));
    }
}
