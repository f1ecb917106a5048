/*
 * Loads a tag's comic list page by page from HomeCardApi and publishes the results through
 * LiveData. refreshTag resets paging and the seen-id set, then fetches page one into
 * refreshLiveData; loadMore fetches the next page into loadMoreLiveData. Both go through
 * requestPage, which advances pageNo and marks loadState as loading. checkLoadMore on success, or
 * backPageNo on failure, then returns loadState to idle or marks the last page. statusLiveData
 * reports LOADING and ERROR only for the first page, and filterDuplicates is a separate step the
 * caller runs to drop comics already seen since the last refresh.
 */
package com.iqiyi.acg.comichome.tag.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.comichome.tag.model.ComicInfoBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.basemodel.Status;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ComicInfoViewModel extends ViewModel {
    private MutableLiveData<List<ComicInfoBean.ComicListBean>> refreshLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ComicInfoBean.ComicListBean>> loadMoreLiveData = new MutableLiveData<>();
    private MutableLiveData<List<ComicInfoBean.ComicListBean>> filteredLiveData = new MutableLiveData<>();
    private MutableLiveData<Status> statusLiveData = new MutableLiveData<>();

    private HomeCardApi comicApi;

    private String tagName = "";
    private String tagPrefix = "";
    public String tagId = "";
    /**
     * Last requested page number, 0 before any request; it is raised before each request and
     * lowered again on failure.
     */
    private int pageNo = 0;
    private int pageSize = 20;

    // 0: idle, 1: loading, -1: no more pages
    private int loadState = 0;

    private Disposable requestDisposable;

    /**
     * Ids accepted by filterDuplicates since the last refreshTag.
     */
    private Set<String> loadedIds = new HashSet<>();

    public ComicInfoViewModel() {
        comicApi = AcgApiFactory.createApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Does nothing while a request is in flight (1) or after the last page (-1). The list is
     * posted unfiltered.
     */
    public void loadMore() {
        if (loadState != 0) {
            return;
        }

        requestPage(bean -> {
            checkLoadMore(bean.getCount());
            loadMoreLiveData.setValue(bean.getComicList());
        });
    }

    public void refreshTag(String targetTagId) {
        // Disposes the pending request so a response for the previous tag cannot reach its
        // consumer after the state below is reset.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        tagId = targetTagId;
        // With pageNo back at 0, requestPage asks for page 1.
        pageNo = 0;
        loadState = 0;
        loadedIds.clear();

        requestPage(comicInfoBean -> {
            checkLoadMore(comicInfoBean.getCount());
            // An empty first page is handled like a failure: backPageNo takes pageNo from 1 back
            // to 0, which posts ERROR.
            if (CollectionUtils.isEmpty(comicInfoBean.getComicList())) {
                backPageNo(null);
            } else {
                statusLiveData.setValue(Status.SUCCESS);
                refreshLiveData.setValue(comicInfoBean.getComicList());
            }
        });
    }

    public void setTagName(String name) {
        this.tagName = name;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * For example, prefix "x" and tagId "12" give "x12".
     */
    public String getTagKey() {
        return tagPrefix + tagId;
    }

    public void setTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix;
    }

    private void requestPage(Consumer<ComicInfoBean> consumer) {
        loadState = 1;
        // Incremented before the params are built, so the request carries the new page number.
        pageNo++;
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(DeviceInfo.getHttpCommonParams());
        // The paging fields are put after the common params, so they replace any keys with the
        // same names.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("tagId", tagId);

        requestDisposable = AcgHttpUtil
                .callForData(comicApi.getTagComicInfoList(params))
                .compose(RxUtils.asyncTransformer())
                .doOnSubscribe(disposable -> {
                    // Only the first page reports LOADING; later pages change only loadState.
                    if (pageNo == 1) statusLiveData.setValue(Status.LOADING);
                }).doOnError(throwable -> backPageNo(throwable))
                .subscribe(consumer, throwable -> { });
    }

    /**
     * Undoes requestPage's increment so the next call retries the same page, and returns to idle.
     * ERROR is posted only when the rollback reaches 0, meaning the first page failed.
     */
    private void backPageNo(Throwable throwable) {
        pageNo--;
        loadState = 0;

        if (pageNo == 0) {
            statusLiveData.setValue(Status.ERROR);
        }

        AcgLog2.logThrowable("ComicInfoViewModel", throwable);
    }

    private void checkLoadMore(int count) {
        // count is compared with pageNo: count 5 after page 2 leaves loadState idle, while count 2
        // after page 2 sets -1.
        if (count > pageNo) {
            loadState = 0;
        } else {
            loadState = -1;
        }
    }

    public LiveData<List<ComicInfoBean.ComicListBean>> getLoadMoreLiveData() {
        return loadMoreLiveData;
    }

    public LiveData<List<ComicInfoBean.ComicListBean>> getRefreshLiveData() {
        return refreshLiveData;
    }

    public LiveData<List<ComicInfoBean.ComicListBean>> getFilteredLiveData() {
        return filteredLiveData;
    }

    public LiveData<Status> getStatusLiveData() {
        return statusLiveData;
    }

    @Override
    protected void onCleared() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        super.onCleared();
    }

    /**
     * Edits the given list in place and catches repeats within the same list as well. Null entries
     * and entries without an id are kept but not tracked. For example, with loadedIds {a}, the
     * list [a, b, b] becomes [b] and loadedIds becomes {a, b}. Nothing is posted if the list ends
     * up empty.
     */
    public void filterDuplicates(List<ComicInfoBean.ComicListBean> comicList) {
        if (comicList == null || comicList.isEmpty()) {
            return;
        }

        for (int i = 0; i < comicList.size(); i++) {
            ComicInfoBean.ComicListBean comicListBean = comicList.get(i);
            if (comicListBean == null || TextUtils.isEmpty(comicListBean.getId())) {
                continue;
            }

            if (loadedIds.contains(comicListBean.getId())) {
                comicList.remove(i);
                // Steps back because remove shifts the later elements down; without this, the
                // element after a removed one would be skipped.
                i--;
            } else {
                loadedIds.add(comicListBean.getId());
            }
        }
        if (comicList.size() > 0) {
            filteredLiveData.setValue(comicList);
        }
    }
}
