/*
 * Keeps one shared controller for the seed task feature. It wraps each SeedApi endpoint in a cold
 * Observable that runs a blocking Retrofit call when subscribed. Each of these is paired with a
 * load method that subscribes on the io scheduler and reports to a listener on the main thread.
 * Three load paths also store their result in fields that the getters and findTaskByChannel read.
 * refreshSeedState ties them together: it clears those fields, loads the status, and then uses its
 * current seed to load the seed info and the reward task list.
 */
package com.iqiyi.acg.task.controller;

import android.text.TextUtils;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.task.api.SeedApi;
import com.iqiyi.acg.task.utils.TaskCenterUtils;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.task.SeedInfo;
import com.iqiyi.dataloader.beans.task.SeedStatusBean;
import com.iqiyi.dataloader.beans.task.SeedTaskListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Response;

public class SeedController {
    private SeedApi seedApi;
    /**
     * Last status from loadSeedStatus, or from loadSeedStatusForUser when the uid is the logged-in
     * user. It is null until one arrives, and again while refreshSeedState reloads.
     */
    private SeedStatusBean seedStatus;
    /**
     * Last task list fetched with requestType reward; findTaskByChannel searches only this list.
     */
    private SeedTaskListBean taskList;
    /**
     * Last seed info from loadSeedInfo; refreshSeedState fills it for the current seed of the
     * status it loads.
     */
    private SeedInfo seedInfo;
    /**
     * The single shared instance, created on the first getInstance call; volatile so a write to it
     * is visible to other threads.
     */
    private static volatile SeedController instance = null;

    private SeedController() {
        CompositeDisposable mCompositeDisposable = new CompositeDisposable();
        // The API object is built once here, so every fetch method on the instance shares it.
        seedApi = AcgApiFactory.createApi(SeedApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public static SeedController getInstance() {
        if (instance == null) {
            instance = new SeedController();
        }

        return instance;
    }

    public SeedStatusBean getSeedStatus() {
        return seedStatus;
    }

    public SeedInfo getSeedInfo() {
        return seedInfo;
    }

    /**
     * Returns the first bean in the cached reward list whose channel code equals task, skipping
     * null entries. With channels [sign, share] and task share, it returns the second bean. It
     * returns null when no reward list has loaded yet, after refreshSeedState cleared it, or when
     * nothing matches.
     */
    public SeedTaskListBean.DataBean findTaskByChannel(String task) {
        if (null == taskList) {
            return null;
        }

        if (!CollectionUtils.isEmpty(taskList.getData())) {
            for (SeedTaskListBean.DataBean bean: taskList.getData()) {
                if (null == bean) {
                    continue;
                }

                if (bean.getChannelCode().equals(task)) {
                    return bean;
                }
            }
        }

        return null;
    }

        /**
         * Nothing is sent until subscription, and each subscription sends its own request. The
         * call uses execute(), which blocks, so subscribers move it off the main thread, as the
         * load methods do with Schedulers.io().
         */
        public Observable<SeedStatusBean> fetchSeedStatus(String userId) {
        return Observable.create(new ObservableOnSubscribe<SeedStatusBean>() {
            @Override
            public void subscribe(ObservableEmitter<SeedStatusBean> emitter) throws Exception {
                // Starts from the shared task-center header map. userId is added only when
                // non-empty, so loadSeedStatus, which passes null, sends no userId entry.
                Map<String, String> params = TaskCenterUtils.getHttpHeaders();
                if (null != userId && userId.length() > 0) {
                    params.put("userId", userId);
                }
                Response<SeedStatusBean> response = null;
                // An exception from the network call is only logged; response stays null, and the
                // code below reports it as request failed.
                try {
                    response = seedApi.getOwnStatus(params).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
                // The body is emitted only when all of these hold: the HTTP call succeeded, a body
                // exists, its code equals A00000, and its data is non-null.
                if (null != response && response.isSuccessful()
                        && (null != response.body())
                        && (TextUtils.equals("A00000", response.body().getCode()))
                        && (null != response.body().getData())){
                    emitter.onNext(response.body());
                } else{
                    // The error text shows how far the call got. No response gives request failed.
                    // An HTTP failure with no body gives status and message, such as 500,Internal
                    // Server Error. A body with another code gives code and msg, such as
                    // E1001,limit. The load methods pass this text to listener.onError.
                    emitter.onError(new Throwable(null == response ? "request failed"
                            : null == response.body() ? response.code() + "," + response.message()
                            : response.body().getCode() + "," + response.body().getMsg()));
                }
                // The create emitter ignores this call after onError, so completion reaches only
                // observers that received onNext.
                emitter.onComplete();
            }
        });
    }

    /**
     * Same request and check pattern as fetchSeedStatus. userId and seedCode are each added only
     * when non-empty, so either may be null.
     */
    public Observable<SeedInfo> fetchSeedInfo(final String userId, final String seedCode) {
        return Observable.create(new ObservableOnSubscribe<SeedInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SeedInfo> emitter) throws Exception {
                Map<String, String> params = TaskCenterUtils.getHttpHeaders();
                if (null != userId && userId.length() > 0) {
                    params.put("userId", userId);
                }

                if (null != seedCode && seedCode.length() > 0) {
                    params.put("seedCode", seedCode);
                }

                Response<SeedInfo> response = null;
                try {
                    response = seedApi.getScoreInfo(params).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
                if (null != response && response.isSuccessful()
                        && (null != response.body())
                        && (TextUtils.equals("A00000", response.body().getCode()))
                        && (null != response.body().getData())){
                    emitter.onNext(response.body());
                } else{
                    emitter.onError(new Throwable(null == response ? "request failed"
                            : null == response.body() ? response.code() + "," + response.message()
                            : response.body().getCode() + "," + response.body().getMsg()));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Unlike the status and info fetches, receiver and seedCode are put into the params every
     * time, even when null or empty. The success check reads the public code and data fields of
     * CartoonServerBean.
     */
    public Observable<CartoonServerBean> receiveSeed(final String receiver, final String seedCode) {
        return Observable.create(new ObservableOnSubscribe<CartoonServerBean>() {
            @Override
            public void subscribe(ObservableEmitter<CartoonServerBean> emitter) throws Exception {
                Map<String, String> params = TaskCenterUtils.getHttpHeaders();
                params.put("receiver", receiver);
                params.put("seedCode", seedCode);

                Response<CartoonServerBean> response = null;
                try {
                    response = seedApi.draw(params).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
                if (null != response && response.isSuccessful()
                        && (null != response.body())
                        && (TextUtils.equals("A00000", response.body().code))
                        && (null != response.body().data)){
                    emitter.onNext(response.body());
                } else{
                    // A failing body reports its data field after the code instead of a msg. For
                    // example, a body with code A00000 but no data still fails, with the message
                    // A00000,null.
                    emitter.onError(new Throwable(null == response ? "request failed"
                            : null == response.body() ? response.code() + "," + response.message()
                            : response.body().code + "," + response.body().data));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Sends only the header map. A successful body carries a Long in its data field, which
     * loadSeedBalance passes on unchanged.
     */
    public Observable<CartoonServerBean<Long>> fetchSeedBalance() {
        return Observable.create(new ObservableOnSubscribe<CartoonServerBean<Long>>() {
            @Override
            public void subscribe(ObservableEmitter<CartoonServerBean<Long>> emitter) throws Exception {
                Map<String, String> params = TaskCenterUtils.getHttpHeaders();

                Response<CartoonServerBean<Long>> response = null;
                try {
                    response = seedApi.explore(params).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
                if (null != response && response.isSuccessful()
                        && (null != response.body())
                        && (TextUtils.equals("A00000", response.body().code))
                        && (null != response.body().data)){
                    emitter.onNext(response.body());
                } else{
                    emitter.onError(new Throwable(null == response ? "request failed"
                            : null == response.body() ? response.code() + "," + response.message()
                            : response.body().code + "," + response.body().data));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * seedCode and seedName are put whatever their value. Unlike receiveSeed and fetchSeedBalance,
     * a failing body reports its msg field after the code.
     */
    public Observable<CartoonServerBean> bindSeed(final String seedCode, final String seedName) {
        return Observable.create(new ObservableOnSubscribe<CartoonServerBean>() {
            @Override
            public void subscribe(ObservableEmitter<CartoonServerBean> emitter) throws Exception {
                Map<String, String> params = TaskCenterUtils.getHttpHeaders();
                params.put("seedCode", seedCode);
                params.put("seedName", seedName);

                Response<CartoonServerBean> response = null;
                try {
                    response = seedApi.assist(params).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
                if (null != response && response.isSuccessful()
                        && (null != response.body())
                        && (TextUtils.equals("A00000", response.body().code))
                        && (null != response.body().data)){
                    emitter.onNext(response.body());
                } else{
                    emitter.onError(new Throwable(null == response ? "request failed"
                            : null == response.body() ? response.code() + "," + response.message()
                            : response.body().code + "," + response.body().msg));
                }
                emitter.onComplete();
            }
        });
    }

    /* 获取任务列表 */
    public Observable<SeedTaskListBean> fetchTaskList(final String requestType, final String seedCode) {
        // requestType is put even when null; seedCode is added only when non-empty. loadTaskList
        // stores the result only for requestType reward.
        return Observable.create(new ObservableOnSubscribe<SeedTaskListBean>() {
            @Override
            public void subscribe(ObservableEmitter<SeedTaskListBean> emitter) throws Exception {
                Map<String, String> params = TaskCenterUtils.getHttpHeaders();
                params.put("requestType", requestType);

                if (null != seedCode && seedCode.length() > 0) {
                    params.put("seedCode", seedCode);
                }

                Response<SeedTaskListBean> response = null;
                try {
                    response = seedApi.getTaskInfo(params).execute();
                } catch (Exception e) {
                    AcgLog2.logThrowable(e);
                }
                if (null != response && response.isSuccessful()
                        && (null != response.body())
                        && (TextUtils.equals("A00000", response.body().getCode()))
                        && (null != response.body().getData())){
                    emitter.onNext(response.body());
                } else{
                    emitter.onError(new Throwable(null == response ? "request failed"
                            : null == response.body() ? response.code() + "," + response.message()
                            : response.body().getCode() + "," + response.body().getMsg()));
                }
                emitter.onComplete();
            }
        });
    }

    /**
     * Each listener interface pairs a success callback with onError, which receives the Throwable
     * message built by the matching fetch.
     */
    public interface SeedStatusListener {
        void onSeedStatus(SeedStatusBean status);
        void onError(String errorMsg);
    }

    public interface SeedInfoListener {
        void onSeedInfo(SeedInfo status);
        void onError(String errorMsg);
    }

    public interface TaskListListener {
        void onTaskList(SeedTaskListBean taskList);
        void onError(String errorMsg);
    }

    public interface ReceiveSeedListener {
        void onReceived(CartoonServerBean serverBean);
        void onError(String errorMsg);
    }

    public interface BindSeedListener {
        void onBound(CartoonServerBean serverBean);
        void onError(String errorMsg);
    }

    public interface SeedBalanceListener {
        void onBalance(CartoonServerBean<Long> serverBean);
        void onError(String errorMsg);
    }

    /**
     * Fetches the status without a userId and stores it in seedStatus on the main thread, then
     * notifies the listener if one was given. A failure leaves the stored status as it was.
     */
    public void loadSeedStatus(final SeedStatusListener listener) {
        fetchSeedStatus(null).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SeedStatusBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SeedStatusBean data) {
                        seedStatus = data;
                        if (null != listener) {
                            listener.onSeedStatus(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the status for uid but replaces seedStatus only when uid is the logged-in user's id.
     * Loading another user's status therefore does not change what getSeedStatus returns.
     */
    public void loadSeedStatusForUser(final SeedStatusListener listener, final String uid) {
        fetchSeedStatus(uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SeedStatusBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SeedStatusBean data) {
                        if (null != uid && uid.equals(UserInfoModule.getUserId())) {
                            seedStatus = data;
                        }

                        // The listener is called here without a null check, so callers of this
                        // method pass one.
                        listener.onSeedStatus(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * requestType must be non-null, since onNext calls equals on it.
     */
    public void loadTaskList(final TaskListListener listener, final String requestType, String seedCode) {
        fetchTaskList(requestType, seedCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SeedTaskListBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SeedTaskListBean data) {
                        // Only the reward list is stored, because findTaskByChannel reads it;
                        // other request types go only to the listener.
                        if (requestType.equals("reward")) {
                            taskList = data;
                        }

                        if (null != listener) {
                            listener.onTaskList(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores each result in seedInfo before notifying the listener. refreshSeedState passes a null
     * listener and relies on the stored value alone.
     */
    public void loadSeedInfo(final SeedInfoListener listener, final String userId, final String seedCode) {
        fetchSeedInfo(userId, seedCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SeedInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SeedInfo data) {
                        seedInfo = data;
                        if (null != listener) {
                            listener.onSeedInfo(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The result goes straight to the listener and nothing is stored.
     */
    public void receiveSeedWithListener(final ReceiveSeedListener listener, String receiver, String seedCode) {
        receiveSeed(receiver, seedCode).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartoonServerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CartoonServerBean data) {
                        if (null != listener) {
                            listener.onReceived(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void bindSeedWithListener(final BindSeedListener listener, String seedCode, String seedName) {
        bindSeed(seedCode, seedName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartoonServerBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CartoonServerBean data) {
                        // A successful bind forces a full refresh before the listener runs. The
                        // three fields are already cleared when onBound is called and fill again
                        // as their requests return.
                        refreshSeedState(true);
                        if (null != listener) {
                            listener.onBound(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The balance is not stored, so each call sends a new request.
     */
    public void loadSeedBalance(final SeedBalanceListener listener) {
        fetchSeedBalance().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CartoonServerBean<Long>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CartoonServerBean<Long> data) {
                        if (null != listener) {
                            listener.onBalance(data);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != listener) {
                            listener.onError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reloads the stored seed state for the logged-in user; a logged-out user causes no request.
     */
    public void refreshSeedState(boolean force) {
        if (!UserInfoModule.isLogin()) {
            return;
        }

        // Without force, a stored status that already has a current seed is kept. So once such a
        // status has arrived, a later refreshSeedState(false) returns without sending requests.
        if (!force && UserInfoModule.isLogin() && (null != SeedController.getInstance().getSeedStatus())
                && (null != SeedController.getInstance().getSeedStatus().getData().getCurrentSeed())) {
            return;
        }

        // The fields are cleared before the reload so the getters and findTaskByChannel return
        // null, rather than data for an earlier seed, while new responses are pending.
        seedStatus = null;
        taskList = null;
        seedInfo = null;

        // Seed info and the reward task list need the current seed code from the status, so they
        // start only after it arrives. A status error ends the refresh with all three fields left
        // null.
        loadSeedStatus(new SeedController.SeedStatusListener() {
            @Override
            public void onSeedStatus(SeedStatusBean status) {
                if (null != status && null != status.getData()) {
                    // Both loads pass null listeners, so their results land only in seedInfo and
                    // taskList.
                    loadSeedInfo(null, TaskCenterUtils.getUserId(), status.getData().getCurrentSeed());
                    loadTaskList(null, "reward", status.getData().getCurrentSeed());
                }
            }
            @Override
            public void onError(String errorMsg) {
            }
        });
    }
}
