/*
 * Presenter for the personal center page. It sends page, show, click, customized and behavior
 * pingbacks under the page name "profile_detail", and it makes follow, unfollow, tag,
 * related-works and author-comic requests through one FeedUserService built in the constructor. It
 * also opens the share and login flows. Every request carries getCommonReqParams, which adds the
 * server time to the shared HTTP params. Page pingbacks must be called in order: the show call
 * records a start time that the hide call subtracts. Only one tag load runs at a time, and
 * onDestroy stops it and cancels any cloud-config request.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.ComicList;
import com.iqiyi.acg.biz.cartoon.model.CommunityServerBean;
import com.iqiyi.dataloader.beans.RelatedWorks;
import com.iqiyi.dataloader.beans.community.UserTag;
import com.iqiyi.dataloader.beans.community.UserTagList;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.providers.cloudconfig.UGCCloudConfigController;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalCenterPresenter extends AcgBaseMvpModulePresenter<PersonalCenterActivity> {

    /**
     * Built once in the constructor and shared by every request method below.
     */
    private FeedUserService mCommunityServer;
    /**
     * Created on the first requestCloudConfig call and set back to null in onDestroy.
     */
    private UGCCloudConfigController mUGCCloudConfigController;

    /**
     * Holds the tag load in progress; while it is not disposed, getUserTags returns without
     * starting another.
     */
    private Disposable mGetUserTagsDisposable;

    /**
     * Stays -1 until sendBabelPageShowPingback runs.
     */
    private long startTime = -1; // 记录页面开始时间

    public PersonalCenterPresenter(Context context) {
        super(context);

        mCommunityServer = AcgApiFactory.create(FeedUserService.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void sendBabelPageShowPingback() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Sends the page-hide pingback with t "30" and tm set to the milliseconds since the last show
     * call; for example, show at 1000 and hide at 4500 give tm "3500".
     */
    public void sendBabelPageHidePingback() {
        Map<String, String> param = getCurrentPagePingbackParam();
        param.put("t", "30");
        param.put("tm", System.currentTimeMillis() - startTime + "");

        replaceNullWithEmpty(param);

        mPingbackModule.sendBabelPingback(param);
    }

    /**
     * Both the bstp field and the send argument take bstp as a string;
     * sendBabelTopComponentShowPingback passes 36, so "36" goes into both.
     */
    public void sendBabelShowPingback(int bstp, String pageBlock, String objectId) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this.mContext);
        builder.setSource("0");
        builder.setBlock(pageBlock);
        builder.setPosition("0");
        builder.setRpage("profile_detail");
        builder.setZone("0");
        builder.setObjectId(objectId);
        builder.setBstp(bstp + "");
        builder.send(bstp + "");
    }

    /**
     * Click pingbacks always use bstp "20", and the caller chooses the zone.
     */
    public void sendBabelClickPingback(String pageBlock, String zone, String objectId) {

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this.mContext);
        builder.setSource("0");
        builder.setBlock(pageBlock);
        builder.setPosition("0");
        builder.setRpage("profile_detail");
        builder.setZone(zone);
        builder.setObjectId(objectId);
        builder.setBstp("20");
        builder.send("20");
    }

    /**
     * The s2 argument is stored under the "bookid" key. An empty s2 or zdy is left out of the map
     * rather than sent as "".
     */
    public void sendCustomizedPingback(String rpage, String block, String rseat, String s2, String zdy) {
        Map<String, String> param = getCommonPingbackParam(mContext);
        param.put("rpage", rpage);
        param.put("block", block);
        param.put("rseat", rseat);

        if(!TextUtils.isEmpty(s2)) {
            param.put("bookid", s2);
        }

        if(!TextUtils.isEmpty(zdy)) {
            param.put("zdy", zdy);
        }

        replaceNullWithEmpty(param);

        // The map overload merges this map over a second common-param map, so common keys are
        // filled twice and the values set here win.
        sendCustomizedPingback(param);
    }

    public void sendCustomizedPingback(Map<String, String> pingback) {
        Map<String, String> param = getCommonPingbackParam(mContext);
        // putAll lets caller entries replace common params that have the same key.
        param.putAll(pingback);
        replaceNullWithEmpty(param);

        mPingbackModule.sendCustomizedPingback(param);
    }

    private Map<String, String> getCurrentPagePingbackParam() {
        Map<String, String> params = getCommonBabelPingbackParam(mContext);
        params.put("rpage", "profile_detail");
        return params;
    }

    /**
     * Replaces null values with "" in place and returns at once for an empty map. Only the values
     * of existing keys change, so the key set being iterated stays the same.
     */
    private static void replaceNullWithEmpty(Map<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }

        for (String key : params.keySet()) {
            String value = params.get(key);
            if (value == null) {
                params.put(key, "");
            }
        }
    }
    /**
     * Used by followUser and unFollowUser; with a non-null callback, each request ends in one call
     * to either onSuccess or onError.
     */
    public interface NetWorkCallback<T> {
        void onSuccess(T data);
        void onError(String message);
    }

    /**
     * Returns "0" when no user id is set, for example when logged out.
     */
    public String getCurrentUserId()
    {
        return TextUtils.isEmpty(UserInfoModule.getUserId()) ?"0":UserInfoModule.getUserId();
    }

    /**
     * Compares the user shown in the activity with the logged-in user: the same user gives
     * "profile_top_my", a different user gives "profile_top_he", and a context that is not a
     * PersonalCenterActivity gives "".
     */
    public String getPageBlock()
    {
        if(mContext instanceof PersonalCenterActivity)
        {
            String currentUserId = ((PersonalCenterActivity) mContext).getUserId_2();
            if (TextUtils.equals(UserInfoModule.getUserId(), currentUserId)) {
                return  "profile_top_my";
            } else{
                return "profile_top_he";
            }
        }
        return "";
    }

    /**
     * Follows asynchronously through Retrofit's enqueue. Success needs HTTP success, a body, and
     * code "A00000". Otherwise the server's msg is passed to onError, or a generic network-error
     * text when msg is missing.
     */
    public void followUser(String userId, final NetWorkCallback<CommunityServerBean> callback)
    {
        Call<CommunityServerBean> call = mCommunityServer.followUserLegacy(getCommonReqParams(), userId);
        call.enqueue(new Callback<CommunityServerBean>() {
            @Override
            public void onResponse(Call<CommunityServerBean> call, Response<CommunityServerBean> response) {
                // A response with HTTP 200 and a body but a code other than "A00000" still counts
                // as a failure.
                if(response==null || !response.isSuccessful() || response.body()==null
                        || !"A00000".equals(response.body().code))
                {
                    if(response!=null && response.body()!=null && response.body().msg!=null)
                    {
                        if(callback!=null)
                        {
                            callback.onError(response.body().msg);
                        }
                    }
                    else if(callback!=null)
                    {
                        callback.onError("网络请求异常");
                    }
                    return;
                }
                if(callback!=null)
                {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<CommunityServerBean> call, Throwable t) {
                if(callback!=null)
                {
                    callback.onError("网络请求异常");
                }
            }
        });
    }

    /**
     * Same result handling as followUser, with the unfollow endpoint.
     */
    public void unFollowUser(String userId, final NetWorkCallback<CommunityServerBean> callback)
    {
        Call<CommunityServerBean> call = mCommunityServer.unfollowUser(getCommonReqParams(), userId);
        call.enqueue(new Callback<CommunityServerBean>() {
            @Override
            public void onResponse(Call<CommunityServerBean> call, Response<CommunityServerBean> response) {
                if(response==null || !response.isSuccessful() || response.body()==null
                        || !"A00000".equals(response.body().code))
                {
                    if(response!=null && response.body()!=null && response.body().msg!=null)
                    {
                        if(callback!=null)
                        {
                            callback.onError(response.body().msg);
                        }
                    }
                    else if(callback!=null)
                    {
                        callback.onError("网络请求异常");
                    }
                    return;
                }
                if(callback!=null)
                {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<CommunityServerBean> call, Throwable t) {
                if(callback!=null)
                {
                    callback.onError("网络请求异常");
                }
            }
        });
    }

    /**
     * Loads the viewed user's tags and the current user's tags as one pair in the background. When
     * the two ids are equal, the first list is reused, so only one request is made.
     */
    public void getUserTags(String userId, String currentUserId) {
        if (RxUtils.isNotDisposed(mGetUserTagsDisposable)) {
            return;
        }

        Observable.create((ObservableOnSubscribe<Pair<List<UserTag>, List<UserTag>>>) emitter -> {
            List<UserTag> userTags = doGetUserTagList(userId);

            // When the ids differ, the two blocking requests run one after the other on the same
            // background thread.
            List<UserTag> currentUserTags = TextUtils.equals(userId, currentUserId)
                    ? userTags
                    : doGetUserTagList(currentUserId);

            // If the subscription was disposed during the blocking calls, for example by
            // onDestroy, nothing is emitted.
            if (emitter.isDisposed()) {
                return;
            }

            emitter.onNext(new Pair<>(userTags, currentUserTags));
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Pair<List<UserTag>, List<UserTag>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored here so the re-entry guard and onDestroy can reach the running
                        // load.
                        mGetUserTagsDisposable = d;
                    }

                    @Override
                    public void onNext(Pair<List<UserTag>, List<UserTag>> value) {
                        // The view may already be detached when the results arrive.
                        if (mAcgView != null) {
                            ((PersonalCenterActivity)mAcgView).onGetUserTags(value.first, value.second);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Disposing on error or completion clears the guard, so a later
                        // getUserTags call can run again.
                        RxUtils.dispose(mGetUserTagsDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(mGetUserTagsDisposable);
                    }
                });
    }

    /**
     * Makes a synchronous request on the calling thread. A thrown exception or a null body gives
     * an empty list, so one failed user does not stop the pair from being delivered.
     */
    private List<UserTag> doGetUserTagList(String userId) {
        try {
            Response<ComicServerBean<UserTagList>> userTagListResponse = mCommunityServer
                    .getUserTagList(getCommonReqParams(), userId).execute();

            if (userTagListResponse.body() != null) {
                return userTagListResponse.body().data.tagList;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Opens the share dialog through March's ShareComponent, passing the share bean and any extra
     * share items. ArrayList is Serializable, so the cast always succeeds.
     */
    public void toSharePage(ArrayList<String> appendShareItems, @NonNull CommonShareBean shareBean, FragmentActivity fragmentActivity) {
        March.newRequest("ShareComponent",
                fragmentActivity,
                "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN")
                .extra("EXTRA_COMMON_SHARE_BEAN", shareBean)
                .extra("EXTRA_APPEND_SHARE_ITEM_LIST", (Serializable) appendShareItems)
                .build()
                .execute();
    }

    public void toLogin(Context context)
    {
        UserInfoModule.login(context);
    }

    /**
     * Passes null as the second argument to loginWithCallback, and the callback is told the login
     * result.
     */
    public void toLogin(Context context,UserInfoModule.LoginCallback callback)
    {
        UserInfoModule.loginWithCallback(context,null,callback);
    }

    /**
     * The rpage and t fields are always set. The block, rseat, bookid and s2 fields are added only
     * when they are not empty.
     */
    public void sendBehaviorPingback(String t, String rpage, String block, String rseat, String bookId, String s2) {
        Map<String, String> param = getCommonPingbackParam(mContext);
        param.put("rpage", rpage);
        if (!TextUtils.isEmpty(block)) {
            param.put("block", block);
        }

        if (!TextUtils.isEmpty(rseat)) {
            param.put("rseat", rseat);
        }

        if (!TextUtils.isEmpty(bookId)) {
            param.put("bookid", bookId);
        }

        if (!TextUtils.isEmpty(s2)) {
            param.put("s2", s2);
        }
        param.put("t", t);
        replaceNullWithEmpty(param);

        // The raw arguments are also passed separately, next to the finished map.
        mPingbackModule.sendBehaviorPingback(param, t, rpage, block, rseat, bookId);
    }

    public Observable<RelatedWorks> getRelatedWorks(String userId, int count, int offset) {
        Map<String, String> params = getCommonReqParams();
        // A fixed agentType is added to a new copy of the common params for each call.
        params.put("agentType", String.valueOf(115));

        // The server receives offset + 1, so offset 0 is sent as 1.
        return AcgHttpUtil.callForData(mCommunityServer.getRelatedWorks(params, userId, count, offset + 1));
    }


    public Observable<ComicList> getAuthorComicList(String userId, int count, int offset) {

        Map<String, String> params = getCommonReqParams();
        params.put("agentType", String.valueOf(115));

        // Uses the same offset + 1 rule as getRelatedWorks.
        return AcgHttpUtil.callForData(mCommunityServer.getAuthorComics(params, userId, count, offset + 1));
    }

    public void sendBabelTopComponentShowPingback() {
        // Uses bstp 36, the block chosen by getPageBlock, and the current user id, which is "0"
        // when logged out, as the object id.
        sendBabelShowPingback(36, getPageBlock(), getCurrentUserId() + "");
    }

    public void sendBabelTopComponentClickPingback(String objectId) {
        // The caller's objectId is passed in the zone position, and the current user id becomes
        // the object id.
        sendBabelClickPingback(getPageBlock(), objectId, getCurrentUserId());
    }

    /**
     * 云控
     */
    public void requestCloudConfig(CloudConfigCallback callback){
        // Created on first use and then reused, until onDestroy sets it back to null.
        if (mUGCCloudConfigController == null) {
            mUGCCloudConfigController = new UGCCloudConfigController();
        }

        mUGCCloudConfigController.fetchCloudConfig("acgn_feed", "profile_detail", callback);
    }

    /**
     * Stops the tag load and cancels any cloud-config request. A later requestCloudConfig call
     * would create a new controller.
     */
    public void onDestroy() {
        RxUtils.dispose(mGetUserTagsDisposable);

        if (mUGCCloudConfigController != null) {
            mUGCCloudConfigController.cancelRequest();
            mUGCCloudConfigController = null;
        }
    }

    public Map<String, String> getCommonReqParams() {
        Map<String, String> map = AcgHttpUtil.getCommonParams();
        try {
            // If reading the server time throws, the common params are returned without timeStamp.
            map.put("timeStamp", DeviceInfo.getServerTime() + "");
        } catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }
}
