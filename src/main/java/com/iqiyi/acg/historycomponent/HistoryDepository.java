/*
 * Local-database source for the history page, chosen by HistoryDataViewModel when the user is not
 * logged in. A load queries the DAO for the requested page, keeps only the first list emitted, and
 * reports it through onHistoryDeleted so the ViewModel merges it into the matching list. A failed
 * load reports an empty, unsuccessful state through onHistoriesLoaded. Deletion runs on the io
 * scheduler and then calls onHistoriesRefreshed with the deleted rows.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Subscription;

public class HistoryDepository extends HistoryConverter {
    /**
     * Fetched once from the CartoonDatabaseManager singleton when the object is built.
     */
    private final CartoonDao historyDao;
    private HistoryStateListener listener;

    public HistoryDepository(HistoryStateListener listener) {
        historyDao = CartoonDatabaseManager.getInstance().getComicDao();
        this.listener = listener;
    }

    /**
     * Page 1 filters on "1", 2 on "0", 3 on "6" and 4 on "5". Any other page, 0 included, queries
     * without a type filter; the other three arguments are the same in every branch.
     */
    private Flowable<List<ComicHistoryOperationDBean>> queryByType(int page){
        if(page == 1){
            return historyDao.queryHistoryOperationsByType("0",
                    2, 150, "1"
            );
        }else if(page == 2){
            return historyDao.queryHistoryOperationsByType("0",
                    2, 150, "0"
            );
        }else if(page == 3){
            return historyDao.queryHistoryOperationsByType("0",
                    2, 150, "6"
            );
        }else if(page == 4){
            return historyDao.queryHistoryOperationsByType("0",
                    2, 150, "5"
            );
        }else{
           return historyDao.queryHistoryOperations(
                    "0",
                    2, 150
            );
        }
    }

    @Override
    public void onLoadStateChanged(int page) {
        queryByType(page)
                .distinctUntilChanged((pre, next) -> {
                    if (pre.size() != next.size()) {
                        return false;
                    }
                    for (int i = 0; i < pre.size(); i++) {
                        if (!pre.get(i).equals(next.get(i))) {
                            return false;
                        }
                    }
                    return true;
                })
                .compose(RxUtils.asyncTransformer())
                .subscribe(new FlowableSubscriber<List<ComicHistoryOperationDBean>>() {
                    private Subscription upstream;

                    @Override
                    public void onSubscribe(Subscription subscription) {
                        upstream = subscription;
                        // Asks for only one list.
                        subscription.request(1L);
                    }

                    @Override
                    public void onNext(List<ComicHistoryOperationDBean> dbs) {
                        // Cancelling after the first list makes each load a one-shot snapshot;
                        // later emissions never reach the listener.
                        upstream.cancel();
                        HistorySyncState state = new HistorySyncState();
                        state.operations = dbs;
                        state.page = page;
                        state.success = true;
                        state.total = 1;
                        if (listener != null) {
                            // Results go through onHistoryDeleted, which merges them into the type
                            // list before posting.
                            listener.onHistoryDeleted(state);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        HistorySyncState state = new HistorySyncState();
                        // An empty list with success false goes through onHistoriesLoaded, which
                        // posts it without touching the lists.
                        state.operations = new ArrayList<>();
                        state.page = page;

                        state.total = 1;
                        state.success = false;
                        if (listener != null) {
                            listener.onHistoriesLoaded(state);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void clearHistory(){

    }

    @Override
    public void onHistoriesLoaded(List<ComicHistoryOperationDBean> dbs, int page) {
        // Runs the deletion and callback on an io thread, which is why the ViewModel's refresh
        // callback is synchronized and posts rather than sets.
        Schedulers.io().scheduleDirect(() -> {
                        // Rows are deleted before the listener is told, so the refresh matches the
                        // database.
                        historyDao.deleteHistoryOperations(dbs);
            if (listener != null) {
                HistorySyncState state = new HistorySyncState();
                state.success = true;
                state.operations = dbs;
                state.page = page;
                listener.onHistoriesRefreshed(state);
            }
        });
    }
}
