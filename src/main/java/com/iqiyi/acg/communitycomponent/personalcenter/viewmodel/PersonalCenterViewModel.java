/*
 * Loads a user's video tabs and shares them, together with a selected tab index, between personal
 * center fragments through LiveData. loadTabs calls the video navigation API with the common
 * parameters plus currentUid. It copies each returned tab into a CoverTabBeanWrap held in the
 * single tabs list, then posts success with that list; an error clears the list and posts the
 * error. getSelectedTab finds the first tab whose selected flag is set.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.basemodel.Resource;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.album.CoverTabBean;
import com.iqiyi.dataloader.beans.album.CoverTabBeanWrap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalCenterViewModel extends BaseViewModel {
    private FeedUserService api;
    public MutableLiveData<Resource<List<CoverTabBeanWrap>>> tabsResource;
    public MutableLiveData<Integer> selectedIndex;
    /**
     * This one list instance is refilled on each load, and the success result is posted with this
     * same instance.
     */
    public List<CoverTabBeanWrap> tabs;

    public PersonalCenterViewModel() {
        api = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());
        tabsResource = new MutableLiveData<>();
        selectedIndex = new MutableLiveData<>();
        tabs = new ArrayList<>();
    }

    public void loadTabs(String userId) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("currentUid", userId);
        AcgHttpUtil.callForData(api.getVideoNavigation(params))
            .compose(RxTransformers.asyncTransformer())
            .subscribe(new Observer<List<CoverTabBean>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onError(Throwable e) {
                    tabs.clear();
                    // postValue hands the value to main-thread observers from whatever thread the
                    // callback runs on.
                    tabsResource.postValue(Resource.error(e));
                }

                @Override
                public void onNext(List<CoverTabBean> result) {
                    // A null or empty response becomes an empty list, so the load still reports
                    // success, with no tabs.
                    if (CollectionUtils.isEmpty(result)) {
                        result = new ArrayList<>();
                    }
                    // Clearing first makes each load replace the earlier tabs rather than add to
                    // them.
                    tabs.clear();
                    for (CoverTabBean bean : result) {
                        CoverTabBeanWrap tabBeanWrap = new CoverTabBeanWrap();
                        tabBeanWrap.collectionId = bean.collectionId;
                        tabBeanWrap.title = bean.title;
                        // This starts as the server's flag, but PersonalVideoFragment.setupTabs
                        // later overwrites selected on these same objects.
                        tabBeanWrap.selected = bean.selected;
                        tabs.add(tabBeanWrap);
                    }
                    tabsResource.postValue(Resource.success(tabs));
                }

                @Override
                public void onComplete() {
                }
            });
    }

    /**
     * Returns the first tab marked selected, or null when none is marked or the list is empty.
     */
    public CoverTabBean getSelectedTab() {
        for (CoverTabBean bean : tabs) {
            if (bean.selected) {
                return bean;
            }
        }
        return null;
    }
}
