/*
 * Pages through hot comic tags from HomeCardApi and posts each page's tag list to tagListLiveData.
 * loadTags is a no-op while a request is pending or after the last page. It advances pageNo before
 * requesting, and on failure it steps pageNo back and returns to idle so the next call retries the
 * same page. Each page is posted on its own; the ViewModel keeps no combined list.
 */
package com.iqiyi.acg.comichome.tag.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.comichome.tag.model.InterestTagBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class InterestTagViewModel extends ViewModel {
    private MutableLiveData<List<InterestTagBean.ComicTagListBean>> tagListLiveData = new MutableLiveData<>();

    private HomeCardApi comicApi;

    // 0: idle, 1: loading, -1: no more pages
    private int loadState = 0;

    /**
     * Last requested page, 0 before the first call.
     */
    private int pageNo = 0;
    private int pageSize = 20;
    private Disposable requestDisposable;

    public InterestTagViewModel() {
        comicApi = AcgApiFactory.createApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public LiveData<List<InterestTagBean.ComicTagListBean>> getTagListLiveData() {
        return tagListLiveData;
    }

    public void loadTags() {
        if (loadState != 0) {
            return;
        }
        loadState = 1;
        pageNo++;
        HashMap<String, String> params = DeviceInfo.getHttpCommonParams();
        // Paging values are sent as strings here.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));

        requestDisposable = AcgHttpUtil
                .callForData(comicApi.getComicHotTags(params))
                .compose(RxUtils.asyncTransformer())
                .subscribe(interestTagBean -> {
                    // count 3 after page 3 marks the end (-1); count 4 after page 3 leaves it
                    // idle.
                    if (interestTagBean.getCount() <= pageNo) {
                        loadState = -1;
                    } else {
                        loadState = 0;
                    }
                    tagListLiveData.setValue(interestTagBean.getTagList());
                }, throwable -> {
                    // Rolling back the page means the next loadTags asks for the same page again.
                    pageNo--;
                    loadState = 0;
                });
    }

    @Override
    protected void onCleared() {
        // Stops a pending request so its callback no longer runs once the ViewModel is cleared.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onCleared();
    }
}
