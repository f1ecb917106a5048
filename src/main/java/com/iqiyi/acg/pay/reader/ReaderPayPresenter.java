/*
 * Runs the reader's payment steps through RxJava and reports each outcome to an IReaderPayView:
 * automatic and manual strategy lookups, common payment, wait-free unlock and rewarded-ad payment.
 * The blocking work is delegated to an IAcgReaderPayHandler. Lookups, common payment and ad
 * payment subscribe on the io scheduler and deliver on the main thread. Each kind of request keeps
 * its own Disposable, and a new request of that kind disposes the previous one. Chapter ids in
 * mPayingSet keep a chapter from entering a second payment of any kind until the first reports
 * back or is dropped. onDestroy clears the view so late results go nowhere.
 */
package com.iqiyi.acg.pay.reader;

import android.app.Activity;
import android.util.Pair;

import com.iqiyi.acg.componentmodel.ad.TagRepository;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.componentmodel.pay.ReaderPayActivityTip;
import com.iqiyi.acg.componentmodel.pay.ReaderPayGuide;
import com.iqiyi.acg.componentmodel.pay.ReaderPayResult;
import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.acg.march.March;
import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.ReaderADTaskBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用于统一处理多个阅读器付费操作时的异步任务中View销毁和取消任务。
 */
public class ReaderPayPresenter<Chapter extends ReaderPayChapter, Strategy extends ReaderPayStrategy, Guide extends ReaderPayGuide, PayResult extends ReaderPayResult, ActivityState extends ReaderPayActivityTip> {
    public static final String TAG = "ReaderPayPresenter";

    /**
     * 获取支付相关信息时的状态
     */
    public static final int STATE_UNKONWN = 0;
    //在加载付费方式
    public static final int STATE_LOADING_STRATEGY = 1;
    // 在支付中
    public static final int STATE_CHARGE = 2;
    // 在请求执行支付的时候
    public static final int STATE_PAYING = 4;
    // 在确认购买界面
    public static final int STATE_CONFIRM = 3;
    // 获取支付方式失败呢
    public static final int STATE_LOAD_STRATEGY_ERROR = -2;
    // 用户未登录
    public static final int STATE_LOGIN = -1;
    // 支付发生错误
    public static final int STATE_PAY_ERROR = -3;

    /**
     * Set to null by onDestroy; every callback checks it before use, so results that arrive later
     * are dropped.
     */
    private IReaderPayView<Chapter, Strategy, Guide, PayResult, ActivityState> mPayView;
    /**
     * Does all blocking work and is called from background threads. It is dereferenced without a
     * null check, so it must be non-null.
     */
    private IAcgReaderPayView.IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult, ActivityState> mReaderPayHandler;

    /**
     * Holds the latest manual lookup, replaced by each manualGetStrategy call and disposed by
     * onCancel.
     */
    private Disposable mGetStrategyDisposable;
    /**
     * Holds the latest automatic lookup. Disposing it removes that lookup's chapter id from
     * mAutoPayingSet.
     */
    private Disposable autoGetStrategyDisposable;
    private Disposable tryPayDisposable;
    /**
     * Unlike the other three, onCancel does not dispose this one or adPayDisposable.
     */
    private Disposable waitFreePayDisposable;
    private Disposable adPayDisposable;

    // 正在支付的章节集合
    private final Set<String> mPayingSet = new ConcurrentSkipListSet<>();
    /**
     * Holds chapter ids whose automatic strategy lookup is in flight. Entries are removed on the
     * main thread after the view callback, or when the lookup is disposed, so a concurrent set is
     * used.
     */
    private final Set<String> mAutoPayingSet = new ConcurrentSkipListSet<>();

    /**
     * Stores both arguments as given, with no checks.
     */
    ReaderPayPresenter(IReaderPayView<Chapter, Strategy, Guide, PayResult, ActivityState> payView,
                       IAcgReaderPayView.IAcgReaderPayHandler<Chapter, Strategy, Guide, PayResult, ActivityState> handler) {
        mPayView = payView;
        mReaderPayHandler = handler;
    }

    /**
     * Does nothing while the same chapter id is in the automatic lookup or already being paid. The
     * id is removed after onGetStrategyByAuto returns, or when the lookup is disposed. A call made
     * from inside that callback for the same chapter is therefore ignored.
     */
    void autoGetStrategy(Chapter chapter) {
        boolean existsInAutoGetStrategy = mAutoPayingSet.contains(chapter.mChapterId);
        boolean existsInPaying = mPayingSet.contains(chapter.mChapterId);
        if (existsInAutoGetStrategy || existsInPaying) {
            LogUtils.log("autoGetStrategy().exists():" + chapter + " existsInAutoGetStrategy = " + existsInAutoGetStrategy + " existsInPaying = " + existsInPaying);
            return;
        }
        // The id is added before the earlier lookup is disposed. That earlier lookup's dispose
        // hook removes only its own chapter id, which cannot equal this one because of the check
        // above.
        mAutoPayingSet.add(chapter.mChapterId);
        // Disposing the previous automatic lookup drops its result. Its doOnDispose frees its
        // chapter id so that chapter can be looked up again later.
        RxUtils.dispose(autoGetStrategyDisposable);

        // The handler exception is caught rather than thrown, so disposal can be checked before
        // anything is emitted. A null result with no exception becomes a generic error. The cast
        // to Strategy is unchecked.
        Observable<Strategy> strategyObservable = Observable.create(emitter -> {
            ReaderPayStrategy strategy = null;
            Exception exception = null;
            try {
                strategy = mReaderPayHandler.handleGetStrategy(chapter);
            } catch (Exception e) {
                exception = e;
            }
            // If the lookup was disposed while the handler ran, the result is thrown away and
            // nothing is emitted.
            if (emitter.isDisposed()) {
                return;
            }
            if (strategy != null) {
                emitter.onNext((Strategy) strategy);
                emitter.onComplete();
            } else if (exception != null) {
                emitter.onError(exception);
            } else {
                emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
            }
        });

        Observable<ActivityState> activityStateObservable = Observable.create(emitter -> {
            ReaderPayActivityTip activityTip = null;
            Exception exception = null;
            try {
                activityTip = mReaderPayHandler.handleGetActivityState(chapter);
            } catch (Exception e) {
                exception = e;
            }
            if (emitter.isDisposed()) {
                return;
            }
            if (activityTip != null) {
                emitter.onNext((ActivityState) activityTip);
                emitter.onComplete();
            } else if (exception != null) {
                emitter.onError(exception);
            } else {
                emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
            }
        });

        // zip emits one pair only when both sources succeed; an error in either goes to onError.
        // Because subscribeOn sits after zip, both create bodies run one after the other on a
        // single io thread, strategy first. doOnDispose fires only on disposal, not on normal
        // completion, so onNext and onError remove the id themselves.
        Observable.zip(strategyObservable, activityStateObservable, Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> mAutoPayingSet.remove(chapter.mChapterId))
                .subscribe(new Observer<Pair<Strategy, ActivityState>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so that the next autoGetStrategy call or onCancel can dispose this
                        // lookup.
                        autoGetStrategyDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Strategy, ActivityState> pair) {
                        if (mPayView != null) {
                            mPayView.onGetStrategyByAuto(chapter, pair.first, pair.second);
                        }
                        mAutoPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            // Failure in either source is reported as null strategy and null
                            // activity state.
                            mPayView.onGetStrategyByAuto(chapter, null, null);
                        }
                        mAutoPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onComplete() {
                        //empty
                    }
                });

    }

    /**
     * Unlike autoGetStrategy, this method does not deduplicate: every call replaces the running
     * manual lookup, whatever its chapter.
     */
    void manualGetStrategy(Chapter chapter) {
        // The replaced lookup gets no callback, because its emitter sees isDisposed and returns.
        RxUtils.dispose(mGetStrategyDisposable);

        Observable<Strategy> strategyObservable = Observable.create(emitter -> {
            ReaderPayStrategy strategy = null;
            Exception exception = null;
            try {
                strategy = mReaderPayHandler.handleGetStrategy(chapter);
            } catch (Exception e) {
                exception = e;
            }
            if (emitter.isDisposed()) {
                return;
            }
            if (strategy != null) {
                emitter.onNext((Strategy) strategy);
                emitter.onComplete();
            } else if (exception != null) {
                emitter.onError(exception);
            } else {
                emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
            }
        });

        // The handler may supply its own guide Observable. If it returns null, a blocking one is
        // built from handleGetGuide below.
        Observable<Guide> guideObservable = mReaderPayHandler.handleGetGuideObs(chapter);
        if (guideObservable == null) {
            guideObservable = Observable.create(emitter -> {
                ReaderPayGuide guide = null;
                Exception exception = null;
                try {
                    guide = mReaderPayHandler.handleGetGuide(chapter);
                } catch (Exception e) {
                    exception = e;
                }
                if (emitter.isDisposed()) {
                    return;
                }
                if (guide != null) {
                    emitter.onNext((Guide) guide);
                    emitter.onComplete();
                } else if (exception != null) {
                    emitter.onError(exception);
                } else {
                    emitter.onError(new Exception(TAG + ":getGuideInfo():" + chapter + ":unknown exception"));
                }
            });
        }

        Observable<ActivityState> activityStateObservable = Observable.create(emitter -> {
            ReaderPayActivityTip activityTip = null;
            Exception exception = null;
            try {
                activityTip = mReaderPayHandler.handleGetActivityState(chapter);
            } catch (Exception e) {
                exception = e;
            }
            if (emitter.isDisposed()) {
                return;
            }
            if (activityTip != null) {
                emitter.onNext((ActivityState) activityTip);
                emitter.onComplete();
            } else if (exception != null) {
                emitter.onError(exception);
            } else {
                emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
            }
        });

        // Strategy and guide are zipped first, with their own subscribeOn and observeOn, so this
        // pair is subscribed on its own io worker.
        Observable<Pair<Strategy, Guide>> guideStrategyObservable = Observable.zip(strategyObservable, guideObservable, Pair::new)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        // The outer subscribeOn runs the activity-state body on a separate io worker. It can
        // therefore overlap with the strategy and guide work, and the outer zip pairs whichever
        // finishes last with the other.
        Observable.zip(guideStrategyObservable, activityStateObservable, new BiFunction<Pair<Strategy, Guide>, ActivityState, Pair<Pair<Strategy, Guide>, ActivityState>>() {
            @Override
            @androidx.annotation.NonNull
            public Pair<Pair<Strategy, Guide>, ActivityState> apply(@androidx.annotation.NonNull Pair<Strategy, Guide> strategyGuidePair, @androidx.annotation.NonNull ActivityState activityTip) throws Exception {
                return new Pair<>(strategyGuidePair, activityTip);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Pair<Pair<Strategy, Guide>, ActivityState>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetStrategyDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<Pair<Strategy, Guide>, ActivityState> pair) {
                        // pair.first.first is the strategy and pair.first.second is the guide.
                        if (mPayView != null) {
                            mPayView.onGetStrategyByManual(chapter, pair.first.first, pair.first.second, pair.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            // A failure in any of the three sources reports all three values as
                            // null.
                            mPayView.onGetStrategyByManual(chapter, null, null, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // The banner is requested on every manual lookup, independent of the lookup's outcome. It
        // is not held in mGetStrategyDisposable, so onCancel does not stop it.
        getBannerData();
    }

    public void getBannerData() {
        // Obtains a TagRepository from the ACG_AD component through March. If none is returned,
        // nothing is requested and the view hears nothing.
        TagRepository adComponent = (TagRepository) March.request("ACG_AD", AppContextHolder.appContext, "ACTION_GET_BANNER").build().getResult();
        if (adComponent != null) {
            // The Disposable passed to onSubscribe is not kept, and errors are ignored. A failed
            // or slow banner load is therefore silent and cannot be cancelled from here.
            adComponent.loadTags("BC_TYPE_COMICREADER", new Observer<Pair<List<String>, String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Pair<List<String>, String> data) {
                    if (mPayView != null) {
                        mPayView.onGetBannerData(data);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Disposed lookups and common payments deliver nothing to the view, and their dispose hooks
     * release their chapter ids. Wait-free and ad payments keep running and still report to the
     * view if it is set.
     */
    void onCancel() {
        RxUtils.dispose(mGetStrategyDisposable);
        RxUtils.dispose(autoGetStrategyDisposable);
        RxUtils.dispose(tryPayDisposable);
    }

    void onDestroy() {
        // Cleared before cancelling, so tasks onCancel leaves running cannot reach the view
        // either.
        mPayView = null;
        onCancel();
    }

    /**
     * Returns false, and starts nothing, when the chapter is already in any payment (common,
     * wait-free or ad). true means the request was started, not that it succeeded. synchronized
     * makes the check-then-add atomic across callers on different threads.
     */
    synchronized boolean tryPay(Chapter chapter, Strategy payStrategy, int couponType, boolean isAuto) {
        if (mPayingSet.contains(chapter.mChapterId)) {
            LogUtils.log("pay().exists():" + chapter + ":" + payStrategy + ":" + couponType + ":" + isAuto);
            return false;
        }
        mPayingSet.add(chapter.mChapterId);
        // Only the most recent common payment reports back. An earlier one that is disposed gets
        // no callback; its chapter is released once its request returns, or at once if the
        // request had not started.
        RxUtils.dispose(tryPayDisposable);

        // Whichever sets this flag first decides who frees the chapter id. If the request is
        // disposed before the body starts, the dispose hook sets it and removes the id, and a body
        // that runs later returns at once. If the body starts first, the hook leaves the id alone,
        // and the body removes it after handlePay returns and it sees isDisposed.
        AtomicBoolean started = new AtomicBoolean();
        Observable.<PayResult>create(emitter -> {
            if (started.getAndSet(true)) return;
            ReaderPayResult payResult = null;
            Exception exception = null;
            try {
                payResult = mReaderPayHandler.handlePay(isAuto, chapter, payStrategy, couponType);
            } catch (Exception e) {
                exception = e;
            }
            // handlePay has already run here, but the result is dropped because a newer payment or
            // onCancel disposed this one.
            if (emitter.isDisposed()) {
                mPayingSet.remove(chapter.mChapterId);
                return;
            }
            if (payResult != null) {
                emitter.onNext((PayResult) payResult);
                emitter.onComplete();
            } else if (exception != null) {
                emitter.onError(exception);
            } else {
                emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> { if (!started.getAndSet(true)) mPayingSet.remove(chapter.mChapterId); })
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        tryPayDisposable = d;
                    }

                    @Override
                    public void onNext(PayResult payResult) {
                        // isAuto is passed on as the view's autoBuy argument.
                        if (mPayView != null) {
                            mPayView.onGetCommonPayResult(chapter, payStrategy, payResult, couponType, isAuto);
                        }
                        // Removed after the callback, so a tryPay for the same chapter made from
                        // inside the callback returns false.
                        mPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            // A failed payment keeps the chapter, strategy and coupon type, and
                            // passes null as the result.
                            mPayView.onGetCommonPayResult(chapter, payStrategy, null, couponType, isAuto);
                        }
                        mPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return true;
    }

    /**
     * Same return contract as tryPay, and it shares mPayingSet with it: a chapter paying by
     * another method is refused here.
     */
    synchronized boolean waitFreePay(Chapter chapter) {
        if (mPayingSet.contains(chapter.mChapterId)) {
            LogUtils.log("waitFreePay().exists():" + chapter);
            return false;
        }
        mPayingSet.add(chapter.mChapterId);
        RxUtils.dispose(waitFreePayDisposable);

        // Plays the same role as the flag in tryPay, deciding whether the body or the dispose hook
        // frees the chapter id.
        AtomicBoolean started = new AtomicBoolean();
        Observable.<Chapter>create(emitter -> {
            if (started.getAndSet(true)) return;
            // Only the sign of the response matters for success. A value of 0 or more is success,
            // and a negative value is failure.
            int response = mReaderPayHandler.handleWaitFreeClick(chapter);
            if (emitter.isDisposed()) {
                mPayingSet.remove(chapter.mChapterId);
                return;
            }
            if (response >= 0) {
                // Writes the new state into the caller's chapter object on the background thread,
                // before it is delivered. For example, a response of 2 sets waitFreeState to 2,
                // and the view receives that same object.
                chapter.waitFreeState = response;
                emitter.onNext(chapter);
                emitter.onComplete();
            } else {
                emitter.onError(new Exception(TAG + ":waitFreePay():" + chapter + ":response is null"));
            }
        }).compose(RxUtils.schedulersTransformer())
                .doOnDispose(() -> { if (!started.getAndSet(true)) mPayingSet.remove(chapter.mChapterId); })
                .subscribe(new Observer<Chapter>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        waitFreePayDisposable = d;
                    }

                    @Override
                    public void onNext(Chapter chapter) {
                        if (mPayView != null) {
                            mPayView.onGetWaitFreeResult(chapter);
                        }
                        mPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            // The view gets null here instead of the chapter.
                            mPayView.onGetWaitFreeResult(null);
                        }
                        mPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return true;
    }

    /**
     * Same return contract and shared mPayingSet as tryPay. The activity is handed to the ad
     * component to run the rewarded ad.
     */
    synchronized boolean adPay(Activity activity, Chapter chapter) {
        if (mPayingSet.contains(chapter.mChapterId)) {
            LogUtils.log("adPay().exists():" + chapter);
            return false;
        }
        mPayingSet.add(chapter.mChapterId);
        RxUtils.dispose(adPayDisposable);

        // Plays the same role as the flag in tryPay, deciding whether the body or the dispose hook
        // frees the chapter id.
        AtomicBoolean started = new AtomicBoolean();
        Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                if (started.getAndSet(true)) return;
                ReaderADTaskBean adTaskBean = null;
                PayResult adPayResult = null;
                Exception exception = null;
                try {
                    // executeAndGet blocks this io thread until the ad component returns its task
                    // result.
                    adTaskBean = (ReaderADTaskBean) March.request(
                            "ACG_AD",
                            activity,
                            "ACTION_PAY_BY_REWARD_AD"
                    ).build().executeAndGet();
                    // handleADPay is called only when the ad task reports taskFinished. Otherwise
                    // adPayResult stays null with no exception, and the generic error below
                    // reaches the view as a null result.
                    if (adTaskBean != null && adTaskBean.taskFinished) {
                        adPayResult = (PayResult) mReaderPayHandler.handleADPay(chapter, false, "", true);
                    }
                } catch (Exception e) {
                    exception = e;
                }
                if (emitter.isDisposed()) {
                    mPayingSet.remove(chapter.mChapterId);
                    return;
                }
                if (adPayResult != null) {
                    emitter.onNext(adPayResult);
                    emitter.onComplete();
                } else if (exception != null) {
                    emitter.onError(exception);
                } else {
                    emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> { if (!started.getAndSet(true)) mPayingSet.remove(chapter.mChapterId); })
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        adPayDisposable = d;
                    }

                    @Override
                    public void onNext(PayResult result) {
                        // result is non-null here. A skipped ad or a failed request is reported
                        // through onError with a null result.
                        if (mPayView != null) {
                            mPayView.onGetADPayResult(chapter, result);
                        }
                        mPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null) {
                            mPayView.onGetADPayResult(chapter, null);
                        }
                        mPayingSet.remove(chapter.mChapterId);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        return true;
    }

}
