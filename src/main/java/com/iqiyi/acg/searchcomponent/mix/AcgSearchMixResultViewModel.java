/*
 * Holds the state of the mixed search result screen and runs the follow, collect and circle-join
 * actions its pages trigger. The wrap fragment obtains it scoped to the activity, writes the query
 * fields into it, and saves and restores them through a Bundle. The tab list is resolved lazily,
 * either from the app config component or from a built-in set of three tabs. Each action goes out
 * as a March component request or an Rx HTTP call, and on success it posts an UpdatePayload on
 * followEvent. Collection actions also keep followedIds current, and isFollowed reads that set, so
 * loadCollectedIds must have run before isFollowed reflects stored collections.
 */
package com.iqiyi.acg.searchcomponent.mix;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.http.ApiNoDataException;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseviewmodel.BaseViewModel;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.searchcomponent.adapter.UpdatePayload;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * One instance is shared by every fragment that asks the activity's ViewModelProvider for it, so
 * any field written by one page is seen by the others.
 */
public class AcgSearchMixResultViewModel extends BaseViewModel {
    /**
     * The query fields are written by requestResultWords in the wrap fragment and persisted by
     * saveState.
     */
    public int index;

    public String input;
    public String source;
    public String eventId;
    public String bucket;

    public List<ConfigInfo.SearchTab> searchTabs;
    /**
     * Index of the selected pager page. The page-change listener keeps it current, and onResume
     * reads it to decide whether to clear followEvent.
     */
    public int pagePosition;

    /**
     * onResume sets this back to true after each check, so setting it to false elsewhere skips
     * only the next clearing of followEvent.
     */
    public boolean needsRefresh = true;

    /**
     * Both API proxies are created once, when the view model is constructed.
     */
    private CommunityApi circleApi = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    private FeedUserService followApi = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerVersion());

    /**
     * Ids of collected items. loadCollectedIds replaces the set, and updateCollection adds or
     * removes single ids. Circle joins and user follows do not touch it.
     */
    private HashSet<String> followedIds = new HashSet<>();

    /**
     * Used only as a signal that a new query was set. Observers should not rely on the posted
     * value.
     */
    public MutableLiveData<Object> resetEvent = new MutableLiveData<>();
    /**
     * Carries the result of the last follow, collect or join action. clearFollowEvent posts null
     * here, so observers must accept a null value.
     */
    public MutableLiveData<UpdatePayload> followEvent = new MutableLiveData<>();
    /**
     * Carries a tab category rather than a position. The wrap fragment maps it to a page index
     * through getTabIndex.
     */
    public MutableLiveData<Integer> tabSelectEvent = new MutableLiveData<>();

    /**
     * Fallback used when the config has no tabs. Category 4 comes first, and the page adapter
     * builds the mixed result fragment for it, so page 0 is the mixed page.
     */
    private List<ConfigInfo.SearchTab> createDefaultTabs() {
        List<ConfigInfo.SearchTab> tabs = new ArrayList<>();
        ConfigInfo.SearchTab tab1 = new ConfigInfo.SearchTab(4, "全部");
        ConfigInfo.SearchTab tab2 = new ConfigInfo.SearchTab(1, "动画");
        ConfigInfo.SearchTab tab3 = new ConfigInfo.SearchTab(2, "漫画");
        tabs.add(tab1);
        tabs.add(tab2);
        tabs.add(tab3);
        return tabs;
    }

    /**
     * A null bundle on first creation leaves every field untouched. Keys must match those in
     * saveState, and getInt yields 0 for a missing key. Any exception stops restoring at that
     * point, so fields read earlier keep their restored values and later ones keep their previous
     * values.
     */
    public void restoreState(@Nullable Bundle bundle) {
        if(bundle != null) {
            try {
                searchTabs = (List<ConfigInfo.SearchTab>) bundle.getSerializable("save_tabs");
                pagePosition = bundle.getInt("save_page_position");

                input = bundle.getString("save_input");
                source = bundle.getString("save_sourc");

                index = bundle.getInt("save_index");
                eventId = bundle.getString("save_event_id");
                bucket = bundle.getString("save_bkt");
            } catch (Exception e) {
            }
        }
    }

    /**
     * A null searchTabs is stored as null. After restoreState it is null again, so getSearchTabs
     * fetches the tabs anew.
     */
    public void saveState(Bundle outState) {
        outState.putSerializable("save_tabs", (Serializable) searchTabs);
        outState.putInt("save_page_position", pagePosition);

        outState.putString("save_input", input);
        outState.putString("save_sourc", source);

        outState.putInt("save_index", index);
        outState.putString("save_event_id", eventId);
        outState.putString("save_bkt", bucket);
    }

    public void clearFollowEvent() {
        // postValue delivers on the main thread later, so observers receive null after any value
        // that is already pending.
        followEvent.postValue(null);
    }

    /**
     * Resolved only once. After the first call the cached list is returned even if the config
     * changes. executeAndGet returns the config synchronously. A null config or an empty tab list
     * falls back to the default tabs.
     */
    public List<ConfigInfo.SearchTab> getSearchTabs() {
        if(searchTabs == null) {
            ConfigInfo configInfo = (ConfigInfo) March.newRequest("AcgAppComponent", AppGlobals.appContext, "QUERY_CONFIG_INFO")
                    .extra("EXTRA_IS_NEW_QUERY", false)
                    .build().executeAndGet();
            if(configInfo != null && !CollectionUtils.isEmpty(configInfo.searchTabs)) {
                searchTabs = configInfo.searchTabs;
            } else {
                searchTabs = createDefaultTabs();
            }
        }
        return searchTabs;
    }

    /**
     * Runs asynchronously, and the set changes only inside the callback. A null response or null
     * result leaves the set unchanged. An empty list clears it, and a non-empty list replaces it
     * with each item's id.
     */
    public void loadCollectedIds() {
        March.newRequest("AcgCollectionComponent", ActivityStackManager.getTopActivity(), "ACTION_QUERY_ALL")
                .setParams(new Bundle())
                .build()
                .execute(response -> {
                    List<ComicCollectOperationDBean> comicCollectInfos;
                    if(response != null && response.getResult() != null) {
                        comicCollectInfos = (List<ComicCollectOperationDBean>) response.getResult();
                        followedIds.clear();

                        if(CollectionUtils.isEmpty(comicCollectInfos)) {
                            return;
                        }

                        for(ComicCollectOperationDBean info : comicCollectInfos) {
                            followedIds.add(info.id);
                        }
                    }
                });
    }

    /**
     * Returns the first position whose category matches, or -1 if none does. For example, with the
     * default tabs category 2 gives 2 and category 3 gives -1.
     */
    public int getTabIndex(int category) {
        List<ConfigInfo.SearchTab> tabs = getSearchTabs();
        for(int i = 0; i < tabs.size(); i++) {
            if(tabs.get(i).category == category) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A null item is ignored. The network check applies only to logged-in users, so a logged-out
     * user's request goes ahead without it. Nothing happens unless the component returns a true
     * result: then a toast is shown, followedIds is updated and followEvent is posted.
     */
    public void updateCollection(AcgCollectionItemData data, boolean collect) {
        if(data == null) {
            return;
        }

        Activity activity = ActivityStackManager.getTopActivity();
        if(UserInfoModule.isLogin() && !NetUtils.isNetworkAvailable(activity)) {
            ToastHelper.showToast(AppGlobals.appContext, "网络未连接");
            return;
        }

        Bundle bundle = new Bundle();
        if(collect) {
            // An add sends the whole item as a Serializable, while a delete sends only its id as a
            // string.
            bundle.putSerializable("extra", data);
            March.newRequest("AcgCollectionComponent", activity, "ACTION_ADD")
                    .setParams(bundle)
                    .build()
                    .execute(response -> {
                        if (response != null && response.getResult() != null) {
                            Boolean result = (Boolean) response.getResult();
                            if(result) {
                                // The callback thread is not assumed to be the main thread, so the
                                // toast is posted through MainThreadHandler. followEvent uses
                                // postValue for the same reason.
                                MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(activity, "追更成功啦"));

                                // The payload type is 30 for CARTOON items and 29 for all others.
                                // The value is the string "true" here and "false" on delete, keyed
                                // by the item id.
                                UpdatePayload payload = new UpdatePayload(data.type == AcgBizType.CARTOON ? 30 : 29,
                                        "Follow", String.valueOf(true), data.mId);
                                followedIds.add(data.mId);
                                followEvent.postValue(payload);
                            }
                        }
                    });
        } else {
            // Concatenating with an empty string converts the id to text; a null id becomes
            // "null".
            bundle.putString("extra", data.mId + "");
            March.newRequest("AcgCollectionComponent", activity, "ACTION_DELETE")
                    .setParams(bundle)
                    .build()
                    .execute(response -> {
                        if (response != null && response.getResult() != null) {
                            Boolean result = (Boolean) response.getResult();
                            if(result) {
                                MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(activity, "已取消追更"));

                                UpdatePayload payload = new UpdatePayload(data.type == AcgBizType.CARTOON ? 30 : 29,
                                        "Follow", String.valueOf(false), data.mId);
                                followedIds.remove(data.mId);
                                followEvent.postValue(payload);
                            }
                        }
                    });
        }
    }


    /**
     * The join flag goes to the API as 1 to join and 0 to leave. asyncTransformer sets the
     * threading. Only onNext produces a toast and an event, so failures change nothing on screen.
     */
    public void updateCircleJoin(long circleId, boolean follow) {
        final Activity context = ActivityStackManager.getTopActivity();
        HashMap<String, String> params = AcgHttpUtil.getCommonParams();

        AcgHttpUtil.callForData(circleApi.joinCircle(params, circleId, follow ? 1 : 0))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CircleVo>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CircleVo circle) {
                        MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(context, follow ? "加入成功" : "已取消"));
                        // The payload is keyed by the circle id from the response rather than the
                        // id passed in, and its type is 26.
                        UpdatePayload payload = new UpdatePayload(26, "Follow", String.valueOf(follow), circle.getCircleId() + "");
                        followEvent.postValue(payload);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Follow and unfollow call separate endpoints and are handled the same way, with results
     * observed on the main thread. Both use payload type 15, keyed by the given uid.
     */
    public void updateFollow(String uid, boolean follow) {
        final Activity context = ActivityStackManager.getTopActivity();

        if (follow) {
            AcgHttpUtil.callForData(followApi.followUser(AcgHttpUtil.getCommonParams(), uid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean somebody) {
                            MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(context, "已关注"));
                            UpdatePayload payload = new UpdatePayload(15, "Follow", String.valueOf(follow), uid + "");
                            followEvent.postValue(payload);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An ApiNoDataException is treated like success, so a response without
                            // a data body still counts as done. Any other error is dropped without
                            // feedback.
                            if (e instanceof ApiNoDataException) {
                                MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(context, "已关注"));
                                UpdatePayload payload = new UpdatePayload(15, "Follow", String.valueOf(follow), uid + "");
                                followEvent.postValue(payload);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            AcgHttpUtil.callForData(followApi.unfollowUserStatus(AcgHttpUtil.getCommonParams(), uid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean somebody) {
                            MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(context, "已取消关注"));
                            UpdatePayload payload = new UpdatePayload(15, "Follow", String.valueOf(follow), uid + "");
                            followEvent.postValue(payload);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof ApiNoDataException) {
                                MainThreadHandler.getInstance().post(() -> ToastHelper.showToast(context, "已取消关注"));
                                UpdatePayload payload = new UpdatePayload(15, "Follow", String.valueOf(follow), uid + "");
                                followEvent.postValue(payload);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Reflects only collected items tracked in followedIds. It says nothing about circle
     * membership or followed users.
     */
    public boolean isFollowed(String id) {
        return followedIds.contains(id);
    }
}
