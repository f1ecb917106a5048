/*
 * Builds and publishes an AcgUserInfo for the current or another user by calling several HTTP APIs
 * and merging their responses. A logged-out caller asking for an empty or "0" id gets a fresh
 * default record enriched only with device general-auth data. Every other call runs three requests
 * in parallel, zips them, and turns each failed request into an empty holder so the merge still
 * runs with whatever data arrived. buildUserInfo overlays each response onto a base record, the
 * callback receives the old and new records, and only the caller's own record is saved to
 * UserInfoStore. Update subscriptions are kept in a map keyed by start time until they terminate
 * or clear() cancels them.
 */
package com.iqiyi.acg.userinfo.controller;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.config.ApiBaseUrls;
import com.iqiyi.acg.runtime.basemodel.DataHolder;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.device.DeviceIdUtils;
import com.iqiyi.acg.userinfo.api.CommunityUserInfoApi;
import com.iqiyi.acg.userinfo.api.UserInfoApi;
import com.iqiyi.acg.userinfo.model.CommunityUserInfoModel;
import com.iqiyi.acg.userinfo.model.DeviceInfoModel;
import com.iqiyi.acg.userinfo.model.UserAllInfoModel;
import com.iqiyi.acg.userinfo.model.VipInfoModel;
import com.iqiyi.acg.userinfo.util.PassportHelper;
import com.iqiyi.acg.userinfo.util.UserInfoStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A single-constant enum gives one shared controller, so its API clients and subscription map are
 * shared by every caller and may be touched from several threads at once.
 */
public enum  UserInfoController {
    INSTANCE;

    private static final String LOG_TAG = UserInfoController.class.getSimpleName();

    /**
     * 用户信息相关
     */
    private UserInfoApi mApiUserInfo = AcgApiFactory.create(UserInfoApi.class, ApiBaseUrls.getBaseUrl());
    /**
     * Community profile requests go to their own base URL through this client, while device,
     * all-info and VIP requests use the client above.
     */
    private CommunityUserInfoApi mApiCommunityInfo = AcgApiFactory.create(CommunityUserInfoApi.class, ApiBaseUrls.getCommunityBaseUrl());

    // 以请求时间为 key 保存更新请求的订阅
    private ConcurrentHashMap<Long, Disposable> mUpdateDisposableMap = new ConcurrentHashMap<>();

    /**
     * 更新用户信息
     * @param userId 目标用户id
     * @param callback 结果回调
     */
    public void updateUserInfo(String userId, @Nullable UserInfoCallback callback) {
        // Runs the same flow as the three-argument form. A null callback still lets the caller's
        // own merged record, or the logged-out default, reach UserInfoStore.
        updateUserInfo(userId, callback, false);
    }

    /**
     * 更新用户信息
     * @param userId 目标用户id
     * @param callback 结果回调
     */
    public void updateUserInfo(final String userId, @Nullable final UserInfoCallback callback, boolean isForceRefresh) {
        // Loads the stored record first so that the old login state and the comparison base read
        // later come from persisted data.
        UserInfoStore.loadUserInfo();
        // This branch is taken only when both conditions hold. A logged-out request for a specific
        // id falls through to the zip path, where the all-info and VIP requests fail because no
        // one is logged in, and only community data can arrive.
        if(!PassportHelper.isLogin()
                && (TextUtils.isEmpty(userId) || "0".equalsIgnoreCase(userId))) {
            //未登陆状态下，是默认的UserInfo
            LogUtils.info(LOG_TAG, "updateUserInfo while unLogin with userId: " + userId);
            // Captured before anything is saved, so the callback can report the login state as it
            // was before this update.
            final boolean oldLoginState = UserInfoStore.getCurrentUserInfo().isLogin;
            // The record starts empty rather than from the store, so fields left over from an
            // earlier logged-in session are not carried into the logged-out default.
            final AcgUserInfo userInfo = new AcgUserInfo();
            PassportHelper.fillPassportInfo(userInfo);
            // Whether the device request succeeds or fails, the default record is delivered and
            // saved. The only difference is whether the general-auth fields come from the server.
            getDeviceInfo()
                    .subscribeOn(io.reactivex.a21auX.a.b())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<DeviceInfoModel>() {
                        // The disposable is not stored in mUpdateDisposableMap, so clear() cannot
                        // cancel this device request.
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(DeviceInfoModel deviceInfoModel) {
                            handleDeviceInfo(deviceInfoModel);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure here still reports onUserInfoChanged rather than onError,
                            // passing the default record without device general-auth values.
                            if(callback != null) {
                                callback.onUserInfoChanged(oldLoginState, UserInfoStore.getCurrentUserInfo(), userInfo);
                            }
                            LogUtils.info(LOG_TAG, "updateUserInfo while unLogin with userId: " + userId + "failed");
                            // The default is saved even on failure, so the store reflects the
                            // logged-out state.
                            UserInfoStore.saveUserInfo(userInfo);
                        }

                        @Override
                        public void onComplete() {

                        }

                        public void handleDeviceInfo(DeviceInfoModel deviceInfoModel) {
                            // The device model's boolean is stored as the int flag AcgUserInfo
                            // uses: true becomes 1 and false becomes 0.
                            userInfo.hasGeneralAuth = deviceInfoModel.hasGeneralAuth ? 1 : 0;
                            userInfo.generalAuthEndTime = deviceInfoModel.endTime;
                            if(callback != null) {
                                // The stored record is read as the old value before saveUserInfo
                                // runs below. Saving first would make the old and new arguments
                                // the same object state.
                                callback.onUserInfoChanged(oldLoginState, UserInfoStore.getCurrentUserInfo(), userInfo);
                            }
                            LogUtils.info(LOG_TAG, "updateUserInfo while unLogin with userId: " + userId + ", success, hasGeneralAuth="
                                    + userInfo.hasGeneralAuth + ", endTime=" + userInfo.generalAuthEndTime);
                            UserInfoStore.saveUserInfo(userInfo);
                        }
                     });
            return;
        }

        // The key is the start time in milliseconds, so only calls started in the same millisecond
        // share an entry.
        final long key = System.currentTimeMillis();
        //校验，防止重复更新
        if (RxUtils.isNotDisposed(mUpdateDisposableMap.get(key))) {
            LogUtils.info(LOG_TAG, "updateUserInfo not disposed");
            if(callback != null){
                callback.onError(new Throwable("updateUserInfo not disposed"));
            }
            return;
        }

        // The update counts as the caller's own when the id matches the passport id ignoring case,
        // or is empty or "0". For example, with passport id "123", "123" and "0" are self, while
        // "456" is not.
        final boolean isSelf = PassportHelper.getUserId().equalsIgnoreCase(userId)
                || TextUtils.isEmpty(userId) || "0".equalsIgnoreCase(userId);
        LogUtils.info(LOG_TAG, "updateUserInfo with userId: " + userId + ", cur passport userId: " + PassportHelper.getUserId());

        // Zip emits once it has one item from each source. Because every source maps its error to
        // an empty holder, one failed request does not fail the update. For example, if only VIP
        // fails, the merged record keeps its base VIP fields.
        Observable.zip(
                getUserAllInfo(userId).onErrorReturn(new Function<Throwable, DataHolder<UserAllInfoModel>>() {
                    @Override
                    public DataHolder<UserAllInfoModel> apply(Throwable throwable) throws Exception {
                        LogUtils.error(LOG_TAG + "=> getUserAllInfo error", throwable);
                        throwable.printStackTrace();
                        // Returning an empty holder keeps the zip alive, and buildUserInfo skips
                        // any model that is null.
                        return new DataHolder<>();
                    }
                }),
                getVipInfo(userId).onErrorReturn(new Function<Throwable, DataHolder<VipInfoModel>>() {
                    @Override
                    public DataHolder<VipInfoModel> apply(Throwable throwable) throws Exception {
                        LogUtils.error(LOG_TAG + "=> getVipInfo error", throwable);
                        throwable.printStackTrace();
                        return new DataHolder<>();
                    }
                }),
                getCommunityUserInfo(userId, true)
                .onErrorReturn(new Function<Throwable, DataHolder<CommunityUserInfoModel>>() {
                    @Override
                    public DataHolder<CommunityUserInfoModel> apply(Throwable throwable) throws Exception {
                        LogUtils.error(LOG_TAG + "=> getCommunityUserInfo error", throwable);
                        throwable.printStackTrace();
                        return new DataHolder<>();
                    }
                }),
                new Function3<DataHolder<UserAllInfoModel>, DataHolder<VipInfoModel>, DataHolder<CommunityUserInfoModel>, AcgUserInfo>() {
                    @Override
                    public AcgUserInfo apply(DataHolder<UserAllInfoModel> userAllInfoResponse, DataHolder<VipInfoModel> vipResponse, DataHolder<CommunityUserInfoModel> communityResponse) throws Exception {
                        // isLogin is always true here, so like, comment and feed counts and the
                        // view switches are copied whenever community data arrives.
                        return buildUserInfo(userAllInfoResponse.getData(), vipResponse.getData(), communityResponse.getData(), isSelf, true);
                    }
                })
                .subscribeOn(io.reactivex.a21auX.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AcgUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription under its key lets the duplicate check see
                        // it and lets clear() cancel it before it finishes.
                        mUpdateDisposableMap.put(key, d);
                    }

                    @Override
                    public void onNext(AcgUserInfo acgUserInfo) {
                        handleUserInfo(acgUserInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.error(LOG_TAG + "=> updateUserInfo", e);
                        e.printStackTrace();
                        if(callback != null){
                            callback.onError(e);
                        }
                        // Both terminal paths remove and dispose the entry, so a finished update
                        // never stays in the map.
                        disposeUpdate(key);
                    }

                    @Override
                    public void onComplete() {
                        disposeUpdate(key);
                    }

                    public void handleUserInfo(AcgUserInfo acgUserInfo) {
                        if(callback != null) {
                            final AcgUserInfo currentUserInfo = UserInfoStore.getCurrentUserInfo();
                            // For another user the changed flag is always true and the old record
                            // is null. For self, the flag is true only when the merged record is
                            // not equal to the stored one, so an unchanged refresh reports false
                            // with the stored record as old.
                            callback.onUserInfoChanged(!isSelf || !currentUserInfo.equals(acgUserInfo),
                                    (isSelf ? currentUserInfo : null), acgUserInfo);
                        }
                        // Only the caller's own record is persisted, so viewing another user's
                        // profile never overwrites the stored record.
                        if(isSelf){
                            UserInfoStore.saveUserInfo(acgUserInfo);
                        }
                    }
                });
    }

    /**
     * Runs a synchronous request inside create, so the network call happens on the thread where
     * the observable is subscribed. It emits the device model on success or an error otherwise.
     */
    private Observable<DeviceInfoModel> getDeviceInfo() {
        return Observable.create(new ObservableOnSubscribe<DeviceInfoModel>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceInfoModel> e) throws Exception {
                HashMap<String, String> params = PassportHelper.getRequestParams();
                String deviceId = "";
                Response<ComicServerBean<DeviceInfoModel>> response = null;
                try {
                    // If reading the device id throws, the deviceId parameter is left out and the
                    // request is still sent.
                    deviceId = DeviceIdUtils.getDeviceId(null);
                    params.put("deviceId", deviceId);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Call<ComicServerBean<DeviceInfoModel>> call = mApiUserInfo.getDeviceInfo(params);
                try {
                    // An exception from execute is only logged, which leaves response null and
                    // sends the flow into the error branch below.
                    response = call.execute();
                } catch (Throwable throwable) {
                    LogUtils.error(LOG_TAG + "=> getDeviceUserInfo", throwable);
                    throwable.printStackTrace();
                }
                // Success needs all of these: an HTTP success status, a body, a code equal to
                // "A00000", and non-null data. Anything else, including a thrown request, ends in
                // onError.
                if(response != null
                        && response.isSuccessful()
                        && response.body() != null
                        && "A00000".equals(response.body().code)
                        && response.body().data != null) {
                    DeviceInfoModel deviceInfoModel = response.body().data;
                    e.onNext(deviceInfoModel);
                }else{
                    e.onError(new Throwable("getUserAllInfo err"));
                }
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.a21auX.a.b());
    }

    private Observable<DataHolder<UserAllInfoModel>> getUserAllInfo(final String userId) {
        return Observable.create(new ObservableOnSubscribe<DataHolder<UserAllInfoModel>>() {
            @Override
            public void subscribe(ObservableEmitter<DataHolder<UserAllInfoModel>> e) throws Exception {
                // The request requires login. An empty or "0" id asks for the caller's own data, so
                // no userId is sent. A logged-out caller gets the illegal userId error, which
                // updateUserInfo turns into an empty holder.
                if (PassportHelper.isLogin()) {
                    HashMap<String, String> params = PassportHelper.getRequestParams();
                    Response<ComicServerBean<UserAllInfoModel>> response = null;
                    if (!TextUtils.isEmpty(userId) && !"0".equalsIgnoreCase(userId)) {
                        params.put("userId", userId);
                    }
                    // execute blocks on the subscribing thread. Any exception is logged and leaves
                    // response null, which the check below treats as failure.
                    Call<ComicServerBean<UserAllInfoModel>> call = mApiUserInfo.getUserAllInfo(params);
                    try {
                        response = call.execute();
                    } catch (Throwable throwable) {
                        LogUtils.error(LOG_TAG + "=> getUserAllInfo", throwable);
                        throwable.printStackTrace();
                    }
                    // These are the same acceptance checks the device request uses, with the data
                    // test made before the code test. Both must pass to emit a holder.
                    if (response != null
                            && response.isSuccessful()
                            && response.body() != null
                            && response.body().data != null
                            && "A00000".equals(response.body().code)) {
                        e.onNext(new DataHolder<>(response.body().data));
                    } else {
                        e.onError(new Throwable("getUserAllInfo err"));
                    }
                    e.onComplete();
                } else {
                    e.onError(new Throwable("illegal userId: " + userId));
                }
            }
        }).subscribeOn(io.reactivex.a21auX.a.b());
    }

    /**
     * Mirrors the all-info request: it needs a login, sends userId only for a specific id, and
     * wraps the VIP model in a DataHolder.
     */
    private Observable<DataHolder<VipInfoModel>> getVipInfo(final String userId) {
        return Observable.create(new ObservableOnSubscribe<DataHolder<VipInfoModel>>() {
            @Override
            public void subscribe(ObservableEmitter<DataHolder<VipInfoModel>> e) throws Exception {
                if (PassportHelper.isLogin()) {
                    HashMap<String, String> params = PassportHelper.getRequestParams();
                    Response<ComicServerBean<VipInfoModel>> response = null;
                    if (!TextUtils.isEmpty(userId) && !"0".equalsIgnoreCase(userId)) {
                        params.put("userId", userId);
                    }
                    Call<ComicServerBean<VipInfoModel>> call = mApiUserInfo.getVipInfo(params);
                    try {
                        response = call.execute();
                    } catch (Throwable throwable) {
                        LogUtils.error(LOG_TAG + "=> getVipInfo", throwable);
                        throwable.printStackTrace();
                    }
                    // A failed or incomplete response emits an error, which updateUserInfo
                    // replaces with an empty holder.
                    if (response != null
                            && response.isSuccessful()
                            && response.body() != null
                            && response.body().data != null
                            && "A00000".equals(response.body().code)) {
                        e.onNext(new DataHolder<>(response.body().data));
                    } else {
                        e.onError(new Throwable("getVipInfo err"));
                    }
                    e.onComplete();
                } else {
                    e.onError(new Throwable("illegal userId: " + userId));
                }
            }
        }).subscribeOn(io.reactivex.a21auX.a.b());
    }

    private Observable<DataHolder<CommunityUserInfoModel>> getCommunityUserInfo(final String userId, final boolean needCommunityInfo) {
        return Observable.create(new ObservableOnSubscribe<DataHolder<CommunityUserInfoModel>>() {
            @Override
            public void subscribe(ObservableEmitter<DataHolder<CommunityUserInfoModel>> e) throws Exception {
                // The request is allowed when the id is not "0" and either an id is given or
                // someone is logged in. For example, an empty id while logged in is allowed, "456"
                // while logged out is allowed, and "0" always errors.
                if (!"0".equalsIgnoreCase(userId) && (!TextUtils.isEmpty(userId) || PassportHelper.isLogin())) {
                    HashMap<String, String> params = PassportHelper.getRequestParams();
                    Response<ComicServerBean<CommunityUserInfoModel>> response = null;
                    // The ctype parameter marks a lookup of someone other than the logged-in user.
                    // With passport id "123", userId "456" adds ctype=1, while "123" adds nothing.
                    // Any non-empty id adds it when logged out.
                    if (!TextUtils.isEmpty(userId)
                            && (!PassportHelper.isLogin() || !userId.equalsIgnoreCase(PassportHelper.getUserId()))) {
                        params.put("ctype", "1");
                    }

                    if(needCommunityInfo){
                        params.put("needCommunityInfo", "true");
                    }

                    Call<ComicServerBean<CommunityUserInfoModel>> call =
                            mApiCommunityInfo.getCommunityUserInfo(params, TextUtils.isEmpty(userId) ? PassportHelper.getUserId() : userId);
                    try {
                        response = call.execute();
                    } catch (Throwable throwable) {
                        LogUtils.error(LOG_TAG + "=> getCommunityUserInfo", throwable);
                        throwable.printStackTrace();
                    }
                    if (response != null
                            && response.isSuccessful()
                            && response.body() != null
                            && response.body().data != null
                            && "A00000".equals(response.body().code)) {
                        e.onNext(new DataHolder<>(response.body().data));
                    } else {
                        e.onError(new Throwable("getCommunityUserInfo err"));
                    }
                    e.onComplete();
                } else {
                    e.onError(new Throwable("illegal userId: " + userId));
                }
            }
        }).subscribeOn(io.reactivex.a21auX.a.b());
    }

    /**
     * Merges up to three models into one record. For self, the base comes from the stored local
     * record, so fields missing from the responses keep their stored values; for others it starts
     * empty. Passport info is applied next and each non-null model then overlays its own group of
     * fields.
     */
    private AcgUserInfo buildUserInfo(UserAllInfoModel userAllInfo, VipInfoModel vipInfo, CommunityUserInfoModel userInfo,
                                      boolean isSelf, boolean isLogin) {
        AcgUserInfo acgUserInfo;
        if (isSelf) {
            acgUserInfo = new AcgUserInfo(UserInfoStore.getLocalUserInfo());
        } else {
            acgUserInfo = new AcgUserInfo();
        }
        // Passport values are applied before the response overlays, so any field that a response
        // model also sets ends up with the response value.
        PassportHelper.fillPassportInfo(acgUserInfo);

        if (userAllInfo != null) {
            // General-auth data and score data are separate groups. A missing group leaves those
            // fields at their base values.
            if (userAllInfo.monthlyMemberInfo != null) {
                acgUserInfo.hasGeneralAuth = userAllInfo.monthlyMemberInfo.hasGeneralAuth;
                acgUserInfo.generalAuthEndTime = userAllInfo.monthlyMemberInfo.generalAuthEndTime;
            }
            if(userAllInfo.scoreInfo != null){
                acgUserInfo.fuli = userAllInfo.scoreInfo.fuli;
                acgUserInfo.score = userAllInfo.scoreInfo.score;
                acgUserInfo.level = userAllInfo.scoreInfo.level;
                acgUserInfo.level_name = userAllInfo.scoreInfo.level_name;
                acgUserInfo.next_level = userAllInfo.scoreInfo.next_level;
                acgUserInfo.next_level_score = userAllInfo.scoreInfo.next_level_score;
            }
        }
        if(vipInfo != null){ //未登录状态下没有VIP信息
            // The VIP model also supplies uid and device status, replacing what the base or
            // passport fill set.
            acgUserInfo.uid = vipInfo.uid;
            acgUserInfo.isDevice = vipInfo.isDevice;
            acgUserInfo.isPayedFun = vipInfo.isPayedFun;
            acgUserInfo.isMonthlyMember = vipInfo.isMonthlyMember;
            acgUserInfo.monthlyMemberEndTime = vipInfo.monthlyMemberEndTime;
        }

        if(userInfo != null) {
            acgUserInfo.monthlyMember = userInfo.monthlyMember;
            acgUserInfo.isFollowed = userInfo.isFollowed;
            acgUserInfo.name = userInfo.name;
            acgUserInfo.icon = userInfo.icon;
            acgUserInfo.iconFrameUrl = userInfo.iconFrameUrl;
            acgUserInfo.iconFrameId = userInfo.iconFrameId;
            acgUserInfo.userLevel = userInfo.userLevel;
            acgUserInfo.selfDesc = userInfo.selfDesc;
            acgUserInfo.talentDesc = userInfo.talentDesc;
            acgUserInfo.followCount = userInfo.followCount;
            acgUserInfo.fansCount = userInfo.fansCount;
            acgUserInfo.userComicType = userInfo.userComicType;
            acgUserInfo.gender = userInfo.gender;
            acgUserInfo.prohibitStatus = userInfo.prohibitStatus;
            // The caller in this controller always passes true, so these values are copied
            // whenever community data is present.
            if(isLogin) {
                //以下字段依赖接口提供的数据
                acgUserInfo.likeNum = userInfo.likeNum;
                acgUserInfo.likedNum = userInfo.likedNum;
                acgUserInfo.commentNum = userInfo.commentNum;
                acgUserInfo.commentedNum = userInfo.commentedNum;
                acgUserInfo.feedNum = userInfo.feedNum;
                acgUserInfo.viewCommentSwitch = userInfo.viewCommentSwitch;
                acgUserInfo.viewLikeSwitch = userInfo.viewLikeSwitch;
            }
        }
        // Computed last, from the final monthly-member and paid flags. When VIP data is missing,
        // it uses the base record's flags: the stored ones for self, or the defaults for others.
        acgUserInfo.cVip = PassportHelper.computeCVip(acgUserInfo.isMonthlyMember, acgUserInfo.isPayedFun);
        return acgUserInfo;
    }

    private void disposeUpdate(long key) {
        // Removing the entry before disposing means a later duplicate check under this key finds
        // nothing.
        RxUtils.dispose(mUpdateDisposableMap.remove(key));
    }

    // 取消所有更新请求并清空
    public void clear() {
        if (mUpdateDisposableMap != null) {
            // Each stored subscription is disposed before the map is emptied, so any update still
            // in flight delivers no further results to its callback.
            for (Iterator<Disposable> iter = mUpdateDisposableMap.values().iterator(); iter.hasNext(); ) {
                Disposable disposable = iter.next();
                if (disposable == null) {
                    continue;
                }
                RxUtils.dispose(disposable);
            }
            // Entries are removed here in one step rather than left for each subscription's own
            // cleanup.
            mUpdateDisposableMap.clear();
        }
    }
}
