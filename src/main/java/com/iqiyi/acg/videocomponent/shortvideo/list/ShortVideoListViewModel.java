/*
 * Loads short-video lists from the channel-video endpoint and publishes each load as Resource
 * values: loading on subscribe, then success or error. The first-page load and the load-more send
 * the same request with only the common parameters, but each reports to its own LiveData. That
 * lets the fragment replace the list on one and append on the other. Each loader ignores a new
 * call while its own last value is still LOADING, so repeated page selections do not stack
 * requests.
 */
package com.iqiyi.acg.videocomponent.shortvideo.list;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ShortVideoListViewModel extends BaseViewModel {
    private CommunityApi api;
    private MutableLiveData<Resource<List<ShortVideoBean>>> initialResult = new MutableLiveData<>();
    private MutableLiveData<Resource<List<ShortVideoBean>>> moreResult = new MutableLiveData<>();

    public ShortVideoListViewModel() {
        api = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public LiveData<Resource<List<ShortVideoBean>>> getMoreResult() {
        return moreResult;
    }

    public LiveData<Resource<List<ShortVideoBean>>> getInitialResult() {
        return initialResult;
    }

    public void loadFirstPage() {
        // The guard reads the last published value, so it sees LOADING only after onSubscribe has
        // published it. A finished load, whether success or error, lets the next call through.
        if (initialResult.getValue() != null && initialResult.getValue().getStatus() == Status.LOADING) {
            return;
        }
        AcgHttpUtil.callForData(api.getChannelVideo(AcgHttpUtil.getCommonParams()))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<List<ShortVideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        initialResult.setValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(List<ShortVideoBean> shortVideoBeans) {
                        initialResult.setValue(Resource.success(shortVideoBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        initialResult.setValue(Resource.error(e));
                    }

                    // Completion publishes nothing, so the last value after a load stays its
                    // success result.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadMore() {
        // Same guard as loadFirstPage, but on moreResult, so a first-page load and a load-more can
        // run at the same time.
        if (moreResult.getValue() != null && moreResult.getValue().getStatus() == Status.LOADING) {
            return;
        }
        AcgHttpUtil.callForData(api.getChannelVideo(AcgHttpUtil.getCommonParams()))
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<List<ShortVideoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        moreResult.setValue(Resource.loading(""));
                    }

                    @Override
                    public void onNext(List<ShortVideoBean> shortVideoBeans) {
                        moreResult.setValue(Resource.success(shortVideoBeans));
                    }

                    @Override
                    public void onError(Throwable e) {
                        moreResult.setValue(Resource.error(e));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
