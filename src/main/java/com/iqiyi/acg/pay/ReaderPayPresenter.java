/*
 * Runs chapter strategy lookups and payments through the supplied handler on the io scheduler and
 * delivers each outcome to the view on the main thread. Each of the three Rx chains keeps one
 * disposable, so starting a new call of a kind disposes the previous call of that kind. Two
 * concurrent collections keyed by chapter UUID keep out duplicates: autoGetStrategy skips a
 * chapter that is already in a lookup or a payment, and tryPay refuses a chapter that is already
 * paying. A failure or a null result from the handler reaches the view as a null strategy or a
 * null pay result. onDestroy detaches the view and then disposes every chain.
 */
package com.iqiyi.acg.pay;

import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.componentmodel.pay.ReaderPayChapter;
import com.iqiyi.acg.componentmodel.pay.ReaderPayResult;
import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.acg.runtime.baseutils.L;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class ReaderPayPresenter<Chapter extends ReaderPayChapter, Strategy extends ReaderPayStrategy, PayResult extends ReaderPayResult> {
    public static final String TAG = "ReaderPayPresenter";
    /**
     * Maps chapter UUID to strategy for payments in flight. An entry is added in tryPay and
     * removed after the view gets the result or the error, or once a disposed payment returns.
     */
    private final Map<String, Strategy> mPayingSet = new ConcurrentHashMap<>();
    /**
     * UUIDs of chapters with an automatic lookup running. A UUID is added before subscribing and
     * removed after the view is told, or when a disposed lookup's handler returns.
     */
    private final Set<String> mAutoPayingSet = new ConcurrentSkipListSet<>();
    private IReaderPayView<Chapter, Strategy, PayResult> mPayView;
    private IAcgReaderPayView.IAcgReaderPayHandler<Chapter, Strategy, PayResult> mReaderPayHandler;

    /**
     * One disposable per kind of chain, set in onSubscribe and disposed when the same kind starts
     * again or in onCancel.
     */
    private Disposable mGetStrategyDisposable;
    private Disposable autoGetStrategyDisposable;
    private Disposable tryPayDisposable;

    ReaderPayPresenter(IReaderPayView<Chapter, Strategy, PayResult> payView, IAcgReaderPayView.IAcgReaderPayHandler<Chapter, Strategy, PayResult> readerPayHandler) {
        mPayView = payView;
        mReaderPayHandler = readerPayHandler;
    }

    /**
     * Manual lookups check neither in-flight collection, so they run even for a chapter being
     * paid, and a new manual call cancels only the previous manual one.
     */
    void manualGetStrategy(final Chapter chapter) {
        RxUtils.dispose(mGetStrategyDisposable);
        Observable.create(new ObservableOnSubscribe<Strategy>() {
            @Override
            public void subscribe(ObservableEmitter<Strategy> emitter) throws Exception {
                // The handler is called inside a try, so its exception can be emitted as onError
                // after the disposal check instead of escaping the emitter.
                Strategy strategy = null;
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
                    emitter.onNext(strategy);
                    emitter.onComplete();
                } else if (exception != null) {
                    emitter.onError(exception);
                } else {
                    // A null strategy with no exception is still reported as an error, so an
                    // undisposed lookup always ends with a view callback.
                    emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Strategy>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGetStrategyDisposable = d;
                    }

                    @Override
                    public void onNext(Strategy strategy) {
                        if (mPayView != null)
                            mPayView.onGetStrategyByManual(chapter, strategy);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors reach the view as a null strategy, so onGetStrategyByManual must
                        // accept null.
                        if (mPayView != null)
                            mPayView.onGetStrategyByManual(chapter, null);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    void autoGetStrategy(final Chapter chapter) {
        // Both collections are checked, so no automatic lookup starts while the chapter already
        // has one or is being paid. For example, calling twice for chapter A before the first call
        // returns logs a warning and returns on the second call.
        boolean existsInAutoGetStrategy = mAutoPayingSet.contains(chapter.getUUID());
        boolean existsInPaying = mPayingSet.containsKey(chapter.getUUID());
        if (existsInAutoGetStrategy || existsInPaying) {
            L.w("autoGetStrategy().exists():" + chapter + " existsInAutoGetStrategy = " + existsInAutoGetStrategy + " existsInPaying = " + existsInPaying);
            return;
        }
        // The previous chain is disposed after this add, and that earlier chapter's UUID is
        // cleared by its own subscribe once its handler returns.
        mAutoPayingSet.add(chapter.getUUID());
        RxUtils.dispose(autoGetStrategyDisposable);
        Observable.create(new ObservableOnSubscribe<Strategy>() {
            @Override
            public void subscribe(ObservableEmitter<Strategy> emitter) throws Exception {
                Strategy strategy = null;
                Exception exception = null;
                try {
                    strategy = mReaderPayHandler.handleGetStrategy(chapter);
                } catch (Exception e) {
                    exception = e;
                }

                // A lookup disposed while its handler ran must clear its UUID here, because its
                // observer gets no callback that could do it.
                if (emitter.isDisposed()) {
                    mAutoPayingSet.remove(chapter.getUUID());
                    return;
                }
                if (strategy != null) {
                    emitter.onNext(strategy);
                    emitter.onComplete();
                } else if (exception != null) {
                    emitter.onError(exception);
                } else {
                    emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Strategy>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        autoGetStrategyDisposable = d;
                    }

                    @Override
                    public void onNext(Strategy strategy) {
                        if (mPayView != null)
                            mPayView.onGetStrategyByAuto(chapter, strategy);
                        // The UUID is removed after the view callback, so a lookup the view starts
                        // for the same chapter from inside onGetStrategyByAuto is skipped.
                        mAutoPayingSet.remove(chapter.getUUID());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (mPayView != null)
                            mPayView.onGetStrategyByAuto(chapter, null);
                        mAutoPayingSet.remove(chapter.getUUID());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Returns false with no side effects when the chapter is already paying, and true once a
     * payment chain has started; the result arrives later through onGetPayResult. synchronized
     * makes the check and the put on mPayingSet atomic among tryPay callers.
     */
    synchronized boolean tryPay(final Chapter chapter, final Strategy strategy, final int couponType, final boolean isAutoBuy) {
        boolean existsInPaying = mPayingSet.containsKey(chapter.getUUID());
        if (existsInPaying) {
            L.w("pay().exists():" + chapter + ":" + strategy + ":" + couponType + ":" + isAutoBuy);
            return false;
        }
        mPayingSet.put(chapter.getUUID(), strategy);
        // Disposing the previous payment only stops its result from reaching the view through this
        // presenter.
        RxUtils.dispose(tryPayDisposable);
        Observable.create(new ObservableOnSubscribe<PayResult>() {
            @Override
            public void subscribe(ObservableEmitter<PayResult> emitter) throws Exception {
                PayResult payResult = null;
                Exception exception = null;
                try {
                    // The handler is called off the main thread, on the io scheduler.
                    payResult = mReaderPayHandler.handlePay(isAutoBuy, chapter, strategy, couponType);
                } catch (Exception e) {
                    exception = e;
                }
                if (emitter.isDisposed()) {
                    mPayingSet.remove(chapter.getUUID());
                    return;
                }
                if (payResult != null) {
                    emitter.onNext(payResult);
                    emitter.onComplete();
                } else if (exception != null) {
                    emitter.onError(exception);
                } else {
                    emitter.onError(new Exception(TAG + ":getCouponInfo():" + chapter + ":unknown exception"));
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PayResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        tryPayDisposable = d;
                    }

                    @Override
                    public void onNext(PayResult payResult) {
                        if (mPayView != null)
                            mPayView.onGetPayResult(chapter, strategy, payResult, couponType, isAutoBuy);
                        // The entry is cleared after the view callback, so a tryPay for the same
                        // chapter made from inside onGetPayResult returns false.
                        mPayingSet.remove(chapter.getUUID());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed payment reaches the view as a null pay result, along with the
                        // original strategy, coupon type and auto-buy flag.
                        if (mPayView != null)
                            mPayView.onGetPayResult(chapter, strategy, null, couponType, isAutoBuy);
                        mPayingSet.remove(chapter.getUUID());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return true;
    }

    /**
     * The view is cleared first, so any observer callback that still runs finds mPayView null and
     * skips the view.
     */
    void onDestroy() {
        mPayView = null;
        onCancel();
    }

    /**
     * Disposes all three chains but leaves the collections as they are. Entries of chains whose
     * handlers are still running are removed when those handlers return and see that they were
     * disposed.
     */
    void onCancel() {
        RxUtils.dispose(mGetStrategyDisposable);
        RxUtils.dispose(autoGetStrategyDisposable);
        RxUtils.dispose(tryPayDisposable);
    }
}
