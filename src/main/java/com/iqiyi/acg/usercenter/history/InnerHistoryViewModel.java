/*
 * Loads up to ten history items from the history component and publishes them through LiveData to
 * the fragment. start runs the first load and then registers a login listener. When the login
 * state changes, clearHistory drops the tracked subscriptions, publishes null and resets the
 * loading flag, so getData can query again. onCleared removes the listener under the same
 * class-name key.
 */
package com.iqiyi.acg.usercenter.history;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;

import io.reactivex.Flowable;

import java.util.List;

public class InnerHistoryViewModel extends BaseViewModel {

    private MutableLiveData<List<AcgHistoryItemData>> historyLiveData = new MutableLiveData<>();

    /**
     * Set when a query starts and reset only by clearHistory, so further loadHistory calls between
     * login changes start no second query.
     */
    private boolean loading = false;

    private void clearHistory() {
        if (mDisposable != null && mDisposable.size() > 0) {
            mDisposable.clear();
        }
        historyLiveData.setValue(null);
        loading = false;
    }

    @SuppressLint("CheckResult")
    private void loadHistory() {
        if (loading) {
            return;
        }
        loading = true;
        // The component returns an untyped result, which is cast here to a Flowable of history
        // items. A null result means no subscription is made and nothing is published.
        Flowable<List<AcgHistoryItemData>> dataFlowable = ((Flowable<List<AcgHistoryItemData>>) March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "query_product")
                .build()
                .runForResult());

        if (dataFlowable != null) {
            // The subscription is added to the base view model's tracked set, which clearHistory
            // empties. From a list of 15 items only the first 10 are published, as a subList view.
            add(dataFlowable.subscribe(list -> {
                // 最多展示10条
                if (list.size() > 10) {
                    historyLiveData.setValue(list.subList(0, 10));
                } else {
                    historyLiveData.setValue(list);
                }
            }, throwable -> {
            }));
        }
    }

    private void registerUserInfoListener() {
        UserInfoModule.addUserInfoListener(InnerHistoryViewModel.class.getSimpleName(),
                (loginStateChanged, oldUserInfo, newUserInfo) -> {
                    // Profile updates that do not change the login state keep the current list.
                    if (loginStateChanged) {
                        clearHistory();
                        getData();
                    }
                });
    }

    private void getData() {
        loadHistory();
    }

    public LiveData<List<AcgHistoryItemData>> getHistoryData() {
        return historyLiveData;
    }

    public void start() {
        getData();
        registerUserInfoListener();
    }

    @Override
    protected void onCleared() {
        UserInfoModule.removeUserInfoListener(InnerHistoryViewModel.class.getSimpleName());
        super.onCleared();
    }
}
