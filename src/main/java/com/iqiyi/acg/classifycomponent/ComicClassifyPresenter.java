/*
 * Loads classify labels and a paged item list for a ClassifyView, choosing comic or anime
 * endpoints from the view's getClassifyType. Selected filters live in a map keyed by filter group;
 * selectLabel updates that map, tells the view and by default reloads page 1. Each request runs a
 * blocking Retrofit call on the io scheduler and delivers on the main thread through an observer
 * that stores its Disposable, so a new load disposes the previous load of the same kind. detach
 * disposes both and clears the view, after which observers drop results. selectLabel,
 * loadClassifyLabels and loadList call the view directly, so they need an attached view.
 */
package com.iqiyi.acg.classifycomponent;

import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.beans.AnimeClassifyLabels;
import com.iqiyi.acg.biz.cartoon.model.AnimeListBean;
import com.iqiyi.dataloader.beans.ClassifyLabel;
import com.iqiyi.dataloader.beans.ComicClassifyLabels;
import com.iqiyi.dataloader.beans.ComicListBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Response;

public class ComicClassifyPresenter {
    /**
     * Set in the list observer's onSubscribe so the next loadList or detach can cancel an
     * in-flight list request.
     */
    private Disposable listDisposable;
    private Disposable classifyDisposable;
    /**
     * Maps each filter group key to its chosen label. The fetch lambdas read it when they are
     * subscribed, which happens on the io thread.
     */
    private Map<String, ClassifyLabel> selectedLabels;
    private ComicApi apiService;
    private ClassifyView view;
    private PingbackSender statSender;

    ComicClassifyPresenter(ClassifyView view) {
        this.view = view;
        statSender = new PingbackSender();
        apiService = AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId());
        selectedLabels = new HashMap<>();
    }

    /**
     * Returns the live map rather than a copy, so a caller's changes affect the next list request.
     */
    Map<String, ClassifyLabel> getSelectedLabels() {
        return selectedLabels;
    }

    public void detach() {
        RxUtils.dispose(listDisposable);
        RxUtils.dispose(classifyDisposable);
        view = null;
    }

    void selectLabel(String classify, ClassifyLabel label) {
        selectLabel(classify, label, true);
    }

    /**
     * A later label for the same group replaces the earlier one. With needRefresh false only the
     * view is told, which lets a caller set several filters before a single loadList(1).
     */
    void selectLabel(String classify, ClassifyLabel label, boolean needRefresh) {
        selectedLabels.put(classify, label);
        view.onUpdateSelectedClassify(selectedLabels);
        if (needRefresh) {
            loadList(1);
        }
    }

    void loadClassifyLabels() {
        // Cancels any pending label request first so that only the latest result reaches the view.
        RxUtils.dispose(classifyDisposable);
        view.onLoadingClassify();

        // Type 0 loads comic labels and any other value loads anime labels. This differs from
        // loadList, which ignores types other than 0 and 1.
        Observable<?> observable = view.getClassifyType() == 0 ? fetchComicClassifyLabels() : fetchAnimeClassifyLabels();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createClassifyObserver());
    }

    public void loadList(final int pageNum) {
        RxUtils.dispose(listDisposable);

        // Only the first page shows the full loading state; later pages load without it.
        if (pageNum == 1) {
            view.onLoadingComicList();
        }

        // Type 1 fetches anime and 0 fetches comics. Any other type returns here with no request
        // and no view callback, after the previous list request has already been disposed.
        Observable<?> observable = view.getClassifyType() == 1 ? fetchAnimeList(pageNum) : view.getClassifyType() != 0 ? null : fetchComicList(pageNum);
        if (observable == null) {
            return;
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createListObserver(pageNum));
    }
    /**
     * Returns a raw Observer with T unbound, so one factory serves both label bean types and the
     * view receives the body as a generic value.
     */
    private <T> Observer createClassifyObserver() {
        return new Observer<T>() {
            @Override
            public void onSubscribe(final Disposable d) {
                // Saving the subscription here lets loadClassifyLabels and detach dispose it.
                classifyDisposable = d;
            }

            @Override
            public void onNext(final T classifyLabels) {
                // view is null after detach, so results that arrive late are dropped.
                if (view == null) {
                    return;
                }
                view.onUpdateClassifyData(classifyLabels);
            }

            @Override
            public void onError(final Throwable e) {
                if (view == null) {
                    return;
                }
                view.onShowLoadingClassifyError();
            }

            @Override
            public void onComplete() {
            }
        };
    }
    private Observable<ComicClassifyLabels> fetchComicClassifyLabels() {
        return Observable.create((ObservableOnSubscribe<ComicClassifyLabels>) emitter -> {
            // execute blocks, so this call depends on the io scheduler set in loadClassifyLabels.
            // An exception thrown here is routed by Observable.create to onError.
            Response<ComicClassifyLabels> response = apiService.getClassifyLabels(DeviceInfo.getHttpCommonParams()).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                emitter.onNext(response.body());
            } else {
                // A failed status or empty body becomes an error with no message. The onComplete
                // that follows is ignored because the emitter is already terminated.
                emitter.onError(new Throwable());
            }
            emitter.onComplete();
        });
    }

    /**
     * Same flow as the comic version, against the anime label endpoint.
     */
    private Observable<AnimeClassifyLabels> fetchAnimeClassifyLabels() {
        return Observable.create((ObservableOnSubscribe<AnimeClassifyLabels>) emitter -> {
            Response<AnimeClassifyLabels> response = apiService.getAnimeClassifyLabels(DeviceInfo.getHttpCommonParams()).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                emitter.onNext(response.body());
            } else {
                emitter.onError(new Throwable());
            }
            emitter.onComplete();
        });
    }
    private  <T> Observer createListObserver(int pageNum) {
        return new Observer<T>() {
            @Override
            public void onSubscribe(final Disposable d) {
                listDisposable = d;
            }

            @Override
            public void onNext(final T listBean) {
                if (view == null) {
                    return;
                }
                view.onUpdateListData(listBean, pageNum);
            }

            @Override
            public void onError(final Throwable e) {
                if (view == null) {
                    return;
                }
                // Every failed page shows both the page-specific error state and a toast.
                view.onShowError(pageNum);
                view.showErrorToast();
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private Observable<ComicListBean> fetchComicList(int pageNum) {
        return Observable.create((ObservableOnSubscribe<ComicListBean>) emitter -> {
            // Missing filters fall back to -1, and the sort falls back to 4. With only order set
            // to "2", the request uses cate -1, serialize -1, region -1 and sort 2. A serialize or
            // order value that is not an integer throws inside the lambda and reaches the observer
            // as an error.
            String contTp = selectedLabels.containsKey("cate") ? selectedLabels.get("cate").value : "-1";
            int tp = selectedLabels.containsKey("serialize") ? Integer.parseInt(selectedLabels.get("serialize").value) : -1;
            String region = selectedLabels.containsKey("regionType") ? selectedLabels.get("regionType").value : "-1";
            int sortTp = selectedLabels.containsKey("order") ? Integer.parseInt(selectedLabels.get("order").value) : 4;
            Response<ComicListBean> response = null;
            Map<String, String> commonParams = DeviceInfo.getHttpCommonParams();
            // pay_status is not a positional argument. It is added to the common parameter map
            // only when its value is non-empty.
            if (selectedLabels.containsKey("pay_status")) {
                String value = selectedLabels.get("pay_status").value;
                if(!TextUtils.isEmpty(value)){
                    commonParams.put("pay_status",value);
                }
            }
            try {
                // Exceptions from the call are caught and leave response null, so they surface as
                // the generic error below.
                response = apiService.searchComicsByClassify
                        ("comics", contTp, "list", sortTp, tp, region, pageNum, 27, 21, commonParams).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A disposed emitter means a newer load or detach replaced this request, so nothing is
            // emitted to the cancelled observer.
            if (emitter.isDisposed()) {
                return;
            }
            if (response == null || !response.isSuccessful() || response.body() == null) {
                emitter.onError(new Throwable());
            } else {
                emitter.onNext(response.body());
                emitter.onComplete();
            }
        });
    }

    private Observable<AnimeListBean> fetchAnimeList(int pageNum) {
        return Observable.create((ObservableOnSubscribe<AnimeListBean>) emitter -> {
            // Anime filters use their own group keys. The style argument comes from the serialize
            // group, theme from the style group, payStatus from chargeType and order from
            // firstOnlineYear. contTp defaults to an empty string while the others default to -1.
            // A key present with a null label makes requireNonNull throw, which the observer
            // receives as an error.
            String area = selectedLabels.containsKey("area") ? Objects.requireNonNull(selectedLabels.get("area")).value : "-1";
            String style = selectedLabels.containsKey("serialize") ? Objects.requireNonNull(selectedLabels.get("serialize")).value : "-1";
            String theme = selectedLabels.containsKey("style") ? Objects.requireNonNull(selectedLabels.get("style")).value : "-1";

            String contTp = selectedLabels.containsKey("sortType") ? Objects.requireNonNull(selectedLabels.get("sortType")).value : "";
            String pcontTp = selectedLabels.containsKey("newType") ? Objects.requireNonNull(selectedLabels.get("newType")).value : "-1";
            String fstOnQr = selectedLabels.containsKey("firstOnlineQuarter") ? Objects.requireNonNull(selectedLabels.get("firstOnlineQuarter")).value : "-1";

            String payStatus = selectedLabels.containsKey("chargeType") ? Objects.requireNonNull(selectedLabels.get("chargeType")).value : "-1";
            String order = selectedLabels.containsKey("firstOnlineYear") ? Objects.requireNonNull(selectedLabels.get("firstOnlineYear")).value : "-1";

            Response<AnimeListBean> response = null;
            try {
                // As in the comic list, a caught exception leaves response null and becomes the
                // generic error below.
                response = apiService.searchAnime(DeviceInfo.getHttpCommonParams(), area, style, theme, contTp, pcontTp, fstOnQr, payStatus, order, pageNum).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (emitter.isDisposed()) {
                return;
            }
            if (response == null || !response.isSuccessful() || response.body() == null) {
                emitter.onError(new Throwable());
            } else {
                emitter.onNext(response.body());
                emitter.onComplete();
            }
        });
    }

    /**
     * Sends a pingback that puts the device common params ahead of the given page, block and seat
     * values.
     */
    void sendStatistics(String rpage, String block, String rseat, String autoSend, String s) {
        statSender.sendPingback(DeviceInfo.getHttpCommonParams(), rpage, block, rseat, autoSend, s);
    }
}
