/*
 * Drives the history view from the local CartoonDao only: loading more and resetting load state do
 * nothing, and sync always yields false. onInit calls triggerObserveStatus(true), and
 * triggerObserve subscribes to a DAO Flowable of history operations, using the type-filtered query
 * when isCommunityHis() is true. Each distinct list is pushed to AcgHistoryView.onGetHistories,
 * one request at a time. The stored Subscription is the shared state that blocks double
 * subscription and is cancelled on triggerObserve(false), release, error, completion or a detached
 * view. Deletes run on the io scheduler and report back on the main thread.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.reactivestreams.Subscription;

class AcgAnonymousHistoryPresenter extends AbsAcgHistoryPresenter {
    /**
     * Non-null while the DAO stream is observed. It guards against a second subscription and is
     * used to pull one list at a time.
     */
    private Subscription subscription;
    private Disposable disposable;

    AcgAnonymousHistoryPresenter(Context context, String name, boolean isCommunityHis) {
        super(context, false , name, isCommunityHis);
    }

    @Override
    void loadMoreHistoryData(@NonNull Context context, @NonNull CartoonDao historyDao, @NonNull HistoryApi historyApi) {
    }

    @Override
    Observable<Boolean> syncHistoryObservable(@NonNull CartoonDao historyDao, @NonNull HistoryApi historyApi) {
        // Emits false and completes; no remote sync takes place here.
        return Observable.just(false);
    }

    @Override
    void resetLoadState() {
    }

    @Override
    protected void doDeleteHistories(@NonNull final CartoonDao historyDao,
                           @NonNull final List<ComicHistoryOperationDBean> list) {
        // The DAO delete runs off the main thread. The view callback is posted back to the main
        // thread and is skipped if no view is attached when the delete finishes.
        Schedulers.io().scheduleDirect(() -> {
            historyDao.deleteHistoryOperations(list);
            if (mAcgView != null) {
                MainThreadHandler.getInstance().post(() -> ((AcgHistoryView)mAcgView).onDeleteHistories(list));
            }
        });
    }

    @Override
    public void onRelease() {
        // The history stream is cancelled before delegating to the base release.
        clearSubscription();
        clearDisposable();
        super.onRelease();
    }

    @Override
    public void onInit(AcgHistoryView acgView) {
        super.onInit(acgView);
        triggerObserveStatus(true);
    }

    @Override
    void triggerObserve(boolean isObserve, CartoonDao historyDao) {
        if (isObserve) {
            // A stored subscription means the stream is already running; subscribing again would
            // deliver every update to the view twice.
            if (subscription != null) {
                return;
            }
            Flowable<List<ComicHistoryOperationDBean>> observable;
            // Community history uses the type-filtered query, with the same first three arguments
            // as the plain query plus the extra type argument.
            if (isCommunityHis()) {
                observable = historyDao.queryHistoryOperationsByType("0", 2, 150,"5");
            } else {
                observable = historyDao.queryHistoryOperations("0", 2, 150);
            }
            // Drops an emission when the new list equals the previous one element by element. For
            // example, two lists holding the same 3 beans in the same order count as unchanged,
            // while a size difference alone counts as a change.
            observable.distinctUntilChanged((o1, o2) -> {
                if (o1.size() != o2.size()) {
                    return false;
                }
                for (int i = 0; i < o1.size(); i++) {
                    if (!o1.get(i).equals(o2.get(i))) {
                        return false;
                    }
                }
                return true;
            }).compose(RxUtils.<List<ComicHistoryOperationDBean>>asyncTransformer())
                    .subscribe(new FlowableSubscriber<List<ComicHistoryOperationDBean>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            subscription = s;
                            // Only one list is requested up front; the next is requested only
                            // after the view has handled the current one.
                            subscription.request(1L);
                        }

                        @Override
                        public void onNext(List<ComicHistoryOperationDBean> operationDBeans) {
                            if (mAcgView != null) {
                                ((AcgHistoryView) mAcgView).onGetHistories(operationDBeans, false, false, 0);
                                // clearSubscription may have reset the field meanwhile, so it is
                                // checked before asking for more.
                                if (subscription != null) {
                                    subscription.request(1L);
                                }
                            } else {
                                // With no view to receive data, the stream is cancelled instead of
                                // requesting more.
                                clearSubscription();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            t.printStackTrace();
                            // Errors and completion both end the stream, and resetting the field
                            // lets a later triggerObserve(true) subscribe again.
                            clearSubscription();
                        }

                        @Override
                        public void onComplete() {
                            clearSubscription();
                        }
                    });
        } else {
            clearSubscription();
        }
    }

    /**
     * The current value, possibly null, goes to cancelSubscription. The field is then cleared so
     * that triggerObserve can start a new stream.
     */
    private void clearSubscription() {
        cancelSubscription(subscription);
        subscription = null;
    }

    private void clearDisposable() {
        cancelDisposable(disposable);
        disposable = null;
    }
}
