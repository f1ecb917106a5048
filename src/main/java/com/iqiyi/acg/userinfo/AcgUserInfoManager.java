/*
 * Fetches user profiles, caches the signed-in user's profile, starts login and logout, and changes
 * the avatar frame and the space background. updateUserInfo is the central path. It registers a
 * listener under a userId. When nobody is logged in it fetches only device authorization.
 * Otherwise it zips three parallel requests (member info, VIP info, community profile) and merges
 * them into one AcgUserInfo. notifySucc or notifyFail then passes the outcome to soft-referenced
 * listeners, the cache and a LiveData. Two disposables, one for the user's own profile and one for
 * other users, drop a new request while one of the same kind is still running.
 */
package com.iqiyi.acg.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.basemodel.ComicOptional;
import com.iqiyi.acg.runtime.basemodel.comic.ComicServerBean;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ObjectUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.upload.AcgUploadHelper;
import com.iqiyi.acg.userinfo.api.UserInfoApi;
import com.iqiyi.acg.userinfo.api.UserMemberApi;
import com.iqiyi.acg.userinfo.model.CommunityUserInfoModel;
import com.iqiyi.acg.userinfo.model.DeviceInfoModel;
import com.iqiyi.acg.userinfo.model.UserAllInfoModel;
import com.iqiyi.acg.userinfo.model.VipInfoModel;
import com.iqiyi.acg.userinfo.passport.PassportWrapperActivity;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A single enum constant gives one shared instance, so all callers share the API services,
 * listener map, disposables and double-click timestamp held below.
 */
public enum AcgUserInfoManager {
    INSTANCE;

    private static final String TAG = AcgUserInfoManager.class.getSimpleName();
    /**
     * Window in milliseconds that isDoubleClick compares against SystemClock.elapsedRealtime().
     */
    private static final long TIME_INTERVAL = 600;
    /**
     * Retrofit service used for member info, device authorization, VIP info and the space
     * background calls.
     */
    private UserMemberApi mApiUserInfo = AcgApiFactory.createApi(UserMemberApi.class, PlayerConfigHelper.getPlayerCoreId());
    /**
     * Retrofit service used for the community profile and the icon frame change.
     */
    private UserInfoApi mApiCommunityInfo = AcgApiFactory.createApi(UserInfoApi.class, PlayerConfigHelper.getPlayerVersion());

    private final String[] IMAGE_PROJECTION = {          //查询图片需要的数据列
            MediaStore.Images.Media.DISPLAY_NAME,   //图片的显示名称  aaa.jpg
            MediaStore.Images.Media.DATA,           //图片的真实路径  /storage/emulated/0/pp/downloader/wallpaper/aaa.jpg
            MediaStore.Images.Media.SIZE,           //图片的大小，long型  132492
            MediaStore.Images.Media.WIDTH,          //图片的宽度，int型  1920
            MediaStore.Images.Media.HEIGHT,         //图片的高度，int型  1080
            MediaStore.Images.Media.MIME_TYPE,      //图片的类型     image/jpeg
            MediaStore.Images.Media.DATE_ADDED};    //图片被添加的时间，long型  1450518608

    /**
     * Holds the running request for another user's profile, and mSelfDisposable holds the running
     * request for the user's own profile. updateUserInfo returns early while either matching one
     * is not disposed, and the observer disposes it on error or completion so the next request can
     * start.
     */
    private Disposable mDisposable;
    private Disposable mSelfDisposable;
    /**
     * Listeners are grouped by the userId they asked about. Soft references let the listener
     * objects be collected, and cleared entries are pruned during notification. Entries for a
     * userId are never removed from the map, only from its list.
     */
    private final Map<String, CopyOnWriteArrayList<SoftReference<IUserInfoUpdateListenerListener>>> mListMap = new HashMap<>();

    /**
     * postValue is used because results arrive from Rx observers. LiveData delivers the value to
     * observers on the main thread, and only the latest posted value is guaranteed to reach them.
     */
    private final MutableLiveData<AcgUserInfo> mSelfInfoLiveData = new MutableLiveData<>();

    /**
     * No duplicate check is made, so registering the same listener twice adds two entries, and
     * each notification then calls it twice.
     */
    private void addUserInfoListener(String userId, IUserInfoUpdateListenerListener listener) {
        if (listener == null) {
            return;
        }

        CopyOnWriteArrayList<SoftReference<IUserInfoUpdateListenerListener>> collection = mListMap.get(userId);
        if (collection == null) {
            collection = new CopyOnWriteArrayList<>();
            mListMap.put(userId, collection);
        }
        collection.add(new SoftReference<>(listener));
    }

    private void clearDisposable() {
        RxUtils.dispose(mSelfDisposable);
        RxUtils.dispose(mDisposable);
    }

    /**
     * Reads the columns of IMAGE_PROJECTION from the media store cursor into one ImageItem and
     * closes the cursor afterwards.
     */
    private ImageItem createImagesBean(Cursor cursor) {
        ImageItem item = new ImageItem();
        try {
            int nameIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
            int widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
            int heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            int typeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
            // Each row overwrites the same item, so the result holds the values of the last row
            // read. A query on a single image Uri yields one row.
            while (cursor.moveToNext()){
                item.name = cursor.getString(nameIndex);
                item.path = cursor.getString(pathIndex);
                item.size = cursor.getLong(sizeIndex);
                item.width = cursor.getInt(widthIndex);
                item.height = cursor.getInt(heightIndex);
                item.mimeType = cursor.getString(typeIndex);
            }
        } catch (Exception e){
           e.printStackTrace();
        } finally {
            // A null cursor makes getColumnIndex throw, the catch prints the exception, and an
            // empty ImageItem with null path is returned.
            if(cursor != null){
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Emits the community profile for userId on an io thread. A request error or any response
     * other than code "A00000" with data becomes onError.
     */
    private Observable<ComicOptional<CommunityUserInfoModel>> getCommunityUserInfo(final String userId, final boolean needCommunityInfo) {
        return Observable.create((ObservableEmitter<ComicOptional<CommunityUserInfoModel>> emitter) -> {

            // "0" and empty ids are rejected before any network call, and the zip in
            // updateUserInfo turns this error into an empty part.
            if ("0".equalsIgnoreCase(userId) || TextUtils.isEmpty(userId)) {
                emitter.onError(new Throwable("illegal userId: " + userId));
                return;
            }

            HashMap<String, String> params = PassportUtils.getCommonParams();
            // ctype=1 is added when no one is logged in or userId differs from the logged-in id,
            // for example user "123" viewing user "456".
            if (!TextUtils.isEmpty(userId) && (!PassportUtils.isLogin() || !userId.equalsIgnoreCase(PassportUtils.getUserId()))) {
                params.put("ctype", "1");//detect if this request is for others
            }
            if(needCommunityInfo){
                params.put("needCommunityInfo","true");
            }
            try {
                Call<ComicServerBean<CommunityUserInfoModel>> callUserInfo = mApiCommunityInfo.getUserInfo(params, TextUtils.isEmpty(userId) ? PassportUtils.getUserId() : userId);
                Response<ComicServerBean<CommunityUserInfoModel>> response = callUserInfo.execute();
                // All fetchers here treat a response as valid only when HTTP succeeded, a body and
                // data exist, and the body code is exactly "A00000".
                if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null
                        && TextUtils.equals("A00000", response.body().code)) {
                    emitter.onNext(new ComicOptional<>(response.body().data));
                    emitter.onComplete();
                } else {
                    emitter.onError(new Throwable("getCommunityUserInfo err"));
                }
            } catch (Throwable e) {
                AcgLog2.logThrowable(TAG + "=> getCommunityUserInfo", e);
                e.printStackTrace();
                // end the stream so the zipped request does not stay pending
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches device-level authorization without a login check. It is the only source used by
     * updateUserInfo when nobody is logged in.
     */
    private Observable<DeviceInfoModel> getDeviceUserInfo() {
        return Observable.create((ObservableEmitter<DeviceInfoModel> emitter) -> {
            Call<ComicServerBean<DeviceInfoModel>> callUserInfo = mApiUserInfo.getGeneralAuthInfo(PassportUtils.getCommonParams());

            Response<ComicServerBean<DeviceInfoModel>> response = null;
            try {
                // A thrown exception leaves response null, and the check below then reports an
                // error instead of letting the exception escape the emitter.
                response = callUserInfo.execute();
            } catch (Throwable e) {
                AcgLog2.logThrowable(TAG + "=> getDeviceUserInfo", e);
                e.printStackTrace();
            }

            if (response != null && response.isSuccessful() && response.body() != null && TextUtils.equals("A00000", response.body().code) && response.body().data != null) {
                emitter.onNext(response.body().data);
            } else {
                emitter.onError(new Throwable("getUserAllInfo err"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches member authorization, score and dress info. It needs a logged-in session, otherwise
     * it errors before making the request.
     */
    private Observable<ComicOptional<UserAllInfoModel>> getUserAllInfo(final String userId) {
        return Observable.create((ObservableEmitter<ComicOptional<UserAllInfoModel>> emitter) -> {

            if ("0".equalsIgnoreCase(userId) || TextUtils.isEmpty(userId) || !PassportUtils.isLogin()) {
                emitter.onError(new Throwable("illegal userId: " + userId));
                return;
            }

            Response<ComicServerBean<UserAllInfoModel>> response = null;
            HashMap<String, String> params = PassportUtils.getCommonParams();
            if (!TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
            }
            Call<ComicServerBean<UserAllInfoModel>> callUserInfo = mApiUserInfo.getUserAllInfo(params);
            try {
                response = callUserInfo.execute();
            } catch (Throwable e) {
                AcgLog2.logThrowable(TAG + "=> getUserAllInfo", e);
                e.printStackTrace();
            }

            if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null
                    && TextUtils.equals("A00000", response.body().code)) {
                emitter.onNext(new ComicOptional<>(response.body().data));
            } else {
                emitter.onError(new Throwable("getUserAllInfo err"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches VIP status for a logged-in user. The userId is always non-empty past the guard, so
     * userId is always set in the params.
     */
    private Observable<ComicOptional<VipInfoModel>> getVipInfo(final String userId) {
        return Observable.create((ObservableEmitter<ComicOptional<VipInfoModel>> emitter) -> {

            if ("0".equalsIgnoreCase(userId) || TextUtils.isEmpty(userId) || !PassportUtils.isLogin()) {
                emitter.onError(new Throwable("illegal userId: " + userId));
                return;
            }

            Response<ComicServerBean<VipInfoModel>> response = null;
            HashMap<String, String> params = PassportUtils.getCommonParams();
            if (!TextUtils.isEmpty(userId)) {
                params.put("userId", userId);
                // authCookie from PassportUtils is added only when the common params do not
                // already carry one.
                if(!params.containsKey("authCookie")){
                    params.put("authCookie", PassportUtils.getAuthCookie());
                }
            }
            Call<ComicServerBean<VipInfoModel>> callUserInfo = mApiUserInfo.getMonthlyMemberInfo(params);
            try {
                response = callUserInfo.execute();
            } catch (Throwable e) {
                AcgLog2.logThrowable(TAG + "=> getVipInfo", e);
                e.printStackTrace();
            }

            if (response != null && response.isSuccessful() && response.body() != null && response.body().data != null
                    && TextUtils.equals("A00000", response.body().code)) {
                emitter.onNext(new ComicOptional<>(response.body().data));
            } else {
                emitter.onError(new Throwable("getVipInfo err"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private long lastOpenTime = 0;
    /**
     * Returns true when the previous accepted call was at most 600 ms ago. Example: accepted at
     * 10000, call at 10400 gives 400 ≤ 600, so true and lastOpenTime stays 10000. A call at 10700
     * gives 700, so false and lastOpenTime becomes 10700.
     */
    private boolean isDoubleClick() {
        long currentTime = SystemClock.elapsedRealtime();
        if (Math.abs(currentTime - lastOpenTime) <= TIME_INTERVAL) {
            return true;
        }
        lastOpenTime = currentTime;
        return false;
    }

    /**
     * Builds one AcgUserInfo from up to three partial results, any of which may be null when its
     * request failed. Later sources overwrite earlier ones field by field.
     */
    private AcgUserInfo mergeUserInfo(UserAllInfoModel userAllInfoModel, VipInfoModel vipInfoModel,
                                      CommunityUserInfoModel communityUserInfoModel, boolean fromUpdateSelf, boolean isNeedCommunityInfo) {
        AcgUserInfo info;
        // For the user's own profile, the merge starts from a copy of the cached info, so fields
        // no request returns keep their cached values. For another user it starts empty.
        if (fromUpdateSelf) {
            info = new AcgUserInfo(UserInfoCache.getUserInfo());//the real self info
        } else {
            info = new AcgUserInfo();//cannot update component-api's self info by community's userId
        }

        // Passport data is filled before the server parts, so any field also set below takes the
        // server value.
        PassportUtils.fillUserInfo(info);

        if (userAllInfoModel != null) {
            if (userAllInfoModel.monthlyMemberInfo != null) {
                info.hasGeneralAuth = userAllInfoModel.monthlyMemberInfo.hasGeneralAuth;
                info.generalAuthEndTime = userAllInfoModel.monthlyMemberInfo.generalAuthEndTime;
            }

            if (userAllInfoModel.scoreInfo != null) {
                info.fuli = userAllInfoModel.scoreInfo.fuli;
                info.score = userAllInfoModel.scoreInfo.score;
                info.level = userAllInfoModel.scoreInfo.level;
                info.level_name = userAllInfoModel.scoreInfo.level_name;
                info.next_level = userAllInfoModel.scoreInfo.next_level;
                info.next_level_score = userAllInfoModel.scoreInfo.next_level_score;
            }

            // Dress info is copied only for the user's own profile.
            if (fromUpdateSelf)
                info.dressInfo = userAllInfoModel.dressInfo;
        }

        if (vipInfoModel != null) {
            info.isDevice = vipInfoModel.isDevice;
            info.isPayedFun = vipInfoModel.isPayedFun;
            info.isMonthlyMember = vipInfoModel.isMonthlyMember;
            info.monthlyMemberEndTime = vipInfoModel.monthlyMemberEndTime;
        }

        // The community profile also replaces userId with its uid, so for another user the result
        // carries that user's id.
        if (communityUserInfoModel != null) {
            info.userId = communityUserInfoModel.uid;
            info.monthlyMember = communityUserInfoModel.monthlyMember;
            info.isFollowed = communityUserInfoModel.isFollowed;
            info.name = communityUserInfoModel.name;
            info.icon = communityUserInfoModel.icon;
            info.iconFrameUrl = communityUserInfoModel.iconFrameUrl;
            info.authType = communityUserInfoModel.authType;
            info.iconFrameId = communityUserInfoModel.iconFrameId;
            info.userLevel = communityUserInfoModel.userLevel;
            info.selfDesc = communityUserInfoModel.selfDesc;
            info.location = communityUserInfoModel.location;
            info.talentDesc = communityUserInfoModel.talentDesc;
            info.followCount = communityUserInfoModel.followCount;
            info.fansCount = communityUserInfoModel.fansCount;
            info.userComicType = communityUserInfoModel.userComicType;
            info.gender = communityUserInfoModel.gender;

            info.prohibitStatus = communityUserInfoModel.prohibitStatus;
            info.spaceBdId = communityUserInfoModel.spaceBdId;
            info.spaceBdUrl = communityUserInfoModel.spaceBdUrl;
            info.spaceBdNo = communityUserInfoModel.spaceBdNo;
            info.dressSuitId = communityUserInfoModel.dressSuitId;

            // The interaction counts and visibility switches are copied only when the caller asked
            // for community info. Otherwise they keep the base values.
            if(isNeedCommunityInfo){
                info.likeNum = communityUserInfoModel.likeNum;
                info.likedNum = communityUserInfoModel.likedNum;
                info.commentNum = communityUserInfoModel.commentNum;
                info.commentedNum = communityUserInfoModel.commentedNum;
                info.feedNum = communityUserInfoModel.feedNum;
                info.viewCommentSwitch = communityUserInfoModel.viewCommentSwitch;
                info.viewLikeSwitch = communityUserInfoModel.viewLikeSwitch;
            }
        }

        // cVip is derived last, from the merged isMonthlyMember and isPayedFun, so it reflects
        // whichever source set them.
        info.cVip = PassportUtils.getLoginType(info.isMonthlyMember, info.isPayedFun);

        return info;
    }

    /**
     * Calls onError on every live listener registered for userId. Nothing is cached, and the
     * LiveData is not updated.
     */
    private void notifyFail(Throwable throwable, String userId) {
        List<SoftReference<IUserInfoUpdateListenerListener>> list = mListMap.get(userId);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Walking from the end lets cleared references be removed by index without shifting
        // entries not yet visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            SoftReference<IUserInfoUpdateListenerListener> listener = list.get(i);
            if (listener == null || listener.get() == null) {
                list.remove(i);
                continue;
            }
            listener.get().onError(throwable);
        }
    }

    /**
     * Delivers a fetched profile. For the user's own profile it first updates the cache and the
     * LiveData, then notifies the listeners registered under userId.
     */
    private void notifySucc(AcgUserInfo info, boolean isSelf, String userId) {
        AcgUserInfo oldInfo = null;
        if (isSelf) {
            // The snapshot is taken before setUserInfo so listeners can compare the previous
            // profile with the new one.
            oldInfo = UserInfoCache.getUserInfoSnapshot();
            UserInfoCache.setUserInfo(info);
            setSelfInfo(info);
        }

        List<SoftReference<IUserInfoUpdateListenerListener>> list = mListMap.get(userId);
        if (list == null || list.isEmpty()) {
            return;
        }

        for (int i = list.size() - 1; i >= 0; i--) {
            SoftReference<IUserInfoUpdateListenerListener> listener = list.get(i);
            if (listener == null || listener.get() == null) {
                list.remove(i);
                continue;
            }

            // Results for another user always count as changed. For the user's own profile,
            // changed means the old snapshot and the new info are not equal.
            boolean isUserInfoChanged = !isSelf || !ObjectUtils.safeEquals(oldInfo, info);
            listener.get().onUserInfoChanged(isUserInfoChanged, isSelf ? oldInfo : null, info);
        }
    }

    private void setSelfInfo(AcgUserInfo info) {
        mSelfInfoLiveData.postValue(info);
    }

    /**
     * Central fetch path, with three outcomes: device-only info when logged out, a merged fetch
     * for the user's own profile, or a merged fetch for another user.
     */
    private void updateUserInfo(String userId, @Nullable IUserInfoUpdateListenerListener listener, boolean isNeedCommunityInfo) {
        // The listener is registered before any early return, so it stays registered even when the
        // request below is skipped as a duplicate.
        addUserInfoListener(userId, listener);

        // A logged-out call for an empty or "0" id fetches only device authorization and always
        // reports the result as the user's own profile.
        if (!PassportUtils.isLogin() && (TextUtils.isEmpty(userId) || TextUtils.equals("0", userId))) {
            AcgLog2.verbose(TAG, "updateUserInfo while unLogin with userId: " + userId);
            AcgUserInfo newUserInfo = new AcgUserInfo();
            getDeviceUserInfo()
                    .compose(RxUtils.asyncTransformer())
                    .subscribe(new Observer<DeviceInfoModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Passport fields are filled as soon as the subscription starts, so
                            // the object already holds them if the request fails.
                            PassportUtils.fillUserInfo(newUserInfo);
                        }

                        @Override
                        public void onNext(DeviceInfoModel deviceInfoModel) {
                            // The boolean from the server is stored as 1 or 0 in hasGeneralAuth.
                            newUserInfo.hasGeneralAuth = deviceInfoModel.hasGeneralAuth ? 1 : 0;
                            newUserInfo.generalAuthEndTime = deviceInfoModel.endTime;
                            notifySucc(newUserInfo, true, userId);
                            AcgLog2.verbose(TAG, "updateUserInfo while unLogin with userId: " + userId + ", success, hasGeneralAuth=" +
                                    newUserInfo.hasGeneralAuth + ", endTime=" + newUserInfo.generalAuthEndTime);
                        }

                        @Override
                        public void onError(Throwable e) {
                            notifyFail(e, userId);
                            AcgLog2.verbose(TAG, "updateUserInfo while unLogin with userId: " + userId + "failed");
                            // On failure the listeners get only the error, but the cache still
                            // receives the passport-filled info, and the LiveData is not posted.
                            UserInfoCache.setUserInfo(newUserInfo);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return;
        }

        // An id that matches the logged-in id (ignoring case), an empty id or "0" counts as the
        // user's own profile.
        boolean isSelf;
        if (PassportUtils.getUserId().equalsIgnoreCase(userId)
                || TextUtils.isEmpty(userId)
                || "0".equalsIgnoreCase(userId)) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        //防止多次请求
        if (isSelf && RxUtils.isNotDisposed(mSelfDisposable)) {
            // A request for the user's own profile is skipped while another one is running. The
            // listener added above is still notified when that request ends under the same userId.
            return;
        } else if (!isSelf && RxUtils.isNotDisposed(mDisposable)) {
            // The request for other users shares one disposable, so a request for user B made
            // while user A's is running is dropped. B's listener stays registered and hears the
            // next result for B.
            return;
        }

        AcgLog2.verbose(TAG, "updateUserInfo with userId: " + userId + ", cur passport userId: " + PassportUtils.getUserId());

        // Each source runs on its own io thread, so the three requests proceed in parallel. zip
        // waits for one item from each before merging.
        Observable.zip(
                getUserAllInfo(userId).onErrorReturn(throwable -> { //单个接口的异常 不影响其他接口
                    AcgLog2.logThrowable(TAG + "=> getUserAllInfo error", throwable);
                    throwable.printStackTrace();
                    // An empty optional yields a null value, so mergeUserInfo skips that part. For
                    // example, if VIP info fails, isMonthlyMember keeps its base value and cVip is
                    // computed from it.
                    return new ComicOptional<>();
                }),
                getVipInfo(userId).onErrorReturn(throwable -> {
                    AcgLog2.logThrowable(TAG + "=> getVipInfo error", throwable);
                    throwable.printStackTrace();
                    return new ComicOptional<>();
                }),
                getCommunityUserInfo(userId, isNeedCommunityInfo).onErrorReturn(throwable -> {
                    AcgLog2.logThrowable(TAG + "=> getCommunityUserInfo error", throwable);
                    throwable.printStackTrace();
                    return new ComicOptional<>();
                }),
                (userAllInfoModelComicOptional, vipInfoModelComicOptional,
                 communityUserInfoModelComicOptional) ->
                        mergeUserInfo(userAllInfoModelComicOptional.getValue(),
                                vipInfoModelComicOptional.getValue(),
                                communityUserInfoModelComicOptional.getValue(), isSelf, isNeedCommunityInfo)
        ).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<AcgUserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored at subscription time, which is what the
                        // duplicate guard above checks.
                        if (isSelf) {
                            mSelfDisposable = d;
                        } else {
                            mDisposable = d;
                        }
                    }

                    @Override
                    public void onNext(AcgUserInfo acgUserInfo) {
                        notifySucc(acgUserInfo, isSelf, userId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        AcgLog2.logThrowable(TAG + "=> updateUserInfo", e);
                        e.printStackTrace();
                        notifyFail(e, userId);
                        // Disposing on termination marks the slot as free, so the next
                        // updateUserInfo for this kind can start.
                        RxUtils.dispose(isSelf ? mSelfDisposable : mDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(isSelf ? mSelfDisposable : mDisposable);
                    }
                });
    }

    /**
     * Only builds the Observable for the background change call. Nothing is sent until the caller
     * subscribes.
     */
    public Observable<String> changeUserSpaceBg(int height, int width) {
        return AcgHttpUtil.callForData(mApiUserInfo.changeSpaceBackground(PassportUtils.getCommonParams(), width, height));
    }

    /**
     * Sends the frame change on a background thread. The callback's code is set before run(): 0 on
     * success, 1 when the call throws or the response is not "A00000" with data.
     */
    public void changeIconFrame(String frameId,int frameType,PassportUtils.ChangeCallback runable){
        Observable.create((ObservableEmitter<String> emitter) -> {
            HashMap<String, String> params = AcgHttpUtil.getCommonParams();
            Call<ComicServerBean<String>> call = mApiCommunityInfo.changeIconFrame(params,frameId,frameType);
            Response<ComicServerBean<String>> result = null;
            try {
                result = call.execute();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (result != null && result.isSuccessful() && result.body() != null && TextUtils.equals(result.body().code, "A00000") && result.body().data != null) {
                // Nothing is emitted if the subscriber has already disposed.
                if (!emitter.isDisposed()) {
                    emitter.onNext(result.body().data);
                    emitter.onComplete();
                }
            } else {
                emitter.onError(new Throwable("empty response"));
            }
        }).compose(RxUtils.asyncTransformer())
        .subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                runable.code = 0;
                runable.run();
            }

            @Override
            public void onError(Throwable e) {
                runable.code = 1;
                runable.run();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Logout runs first, so the cache is cleared and listeners are told before the login screen
     * opens.
     */
    public void changeUser(MarchRequest request) {
        logout();
        login(request);
    }

    public LiveData<AcgUserInfo> getSelfInfoLiveData() {
        return mSelfInfoLiveData;
    }

    /**
     * Reads the cached own profile, which notifySucc keeps current.
     */
    public AcgUserInfo getUserInfo() {
        return UserInfoCache.getUserInfo();
    }

    public void init() {
        UserInfoCache.init();
    }

    /**
     * A null request returns without delivering any result. A null context or a repeat tap within
     * 600 ms delivers CANCEL to the caller instead of opening the login screen.
     */
    public void login(MarchRequest request) {
        if (request == null) {
            return;
        }

        if (request.getContext() == null || isDoubleClick()) {
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.CANCEL));
            return;
        }

        Intent intent = new Intent(request.getContext(), PassportWrapperActivity.class);
        intent.putExtra("CallerId", request.getCallerId());
        // The caller id is set before the request params are copied, so a param with the same key
        // overwrites it.
        intent.putExtras(request.getParams());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(request.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        request.getContext().startActivity(intent);
    }

    public void logout() {
        // The id is read before the cache is cleared so that listeners registered under the
        // departing user can still be found.
        final String userId = UserInfoCache.getUserInfo().userId;
        UserInfoCache.clear();
        PassportSdkFacade.logout(1);
        // Listeners of the old id receive the cleared cache info as their own profile, and the
        // LiveData is posted with it.
        notifySucc(UserInfoCache.getUserInfo(), true, userId);
    }

    /**
     * Removes the first entry whose referent is the same object (identity, not equals) and clears
     * that reference. An empty list left behind stays in the map.
     */
    public void removeUserInfoListener(String userId, IUserInfoUpdateListenerListener listener) {
        if (listener == null || mListMap.isEmpty()) {
            return;
        }

        CopyOnWriteArrayList<SoftReference<IUserInfoUpdateListenerListener>> collection = mListMap.get(userId);
        if (collection == null) {
            return;
        }

        // Iterating a CopyOnWriteArrayList works on a snapshot, so removing during the loop does
        // not throw.
        for (SoftReference<IUserInfoUpdateListenerListener> softReference : collection) {
            if (softReference != null
                    && softReference.get() == listener) {
                collection.remove(softReference);
                softReference.clear();
                return;
            }
        }
    }

    /**
     * 根据userId更新用户信息
     */
    public void requestUserInfo(@NonNull String userId, @NonNull IUserInfoUpdateListenerListener listener, boolean isNeedCommunityInfo) {
        updateUserInfo(userId, listener, isNeedCommunityInfo);
    }

    /**
     * 立即更新用户信息
     */
    public void updateSelfInfo() {
        // Refreshes the user's own profile with no listener and with community info included.
        updateUserInfo(PassportUtils.getUserId(), null, true);
    }

    /**
     * A zero or negative delay runs the refresh at once. Otherwise it runs when the timer fires,
     * and it also runs if the timer errors.
     */
    public void updateSelfInfo(long delayMillis, @Nullable IUserInfoUpdateListenerListener listener, boolean isNeedCommunityInfo) {
        AcgLog2.verbose(TAG, "updateUserInfo: delayMillis: " + delayMillis);
        if (delayMillis <= 0) {
            updateUserInfo(PassportUtils.getUserId(), listener, isNeedCommunityInfo);
            return;
        }

        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        updateUserInfo(PassportUtils.getUserId(), listener, isNeedCommunityInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateUserInfo(PassportUtils.getUserId(), listener, isNeedCommunityInfo);
                        AcgLog2.logThrowable(TAG + "=> updateUserInfo(delay)", e);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Queries the image at uri, uploads its file, then publishes the uploaded image as the space
     * background. Emits true when the publish call completes.
     */
    public Observable<Boolean> uploadUserSpaceBg(Uri uri) {
        // Observable.just evaluates its argument immediately, so the media store query runs on the
        // calling thread when this method is called, not when it is subscribed.
        return Observable.just(new ComicOptional<>(ActivityStackManager.getTopActivity().getContentResolver().query(uri, IMAGE_PROJECTION, null, null, null)))
                .map(cursor -> createImagesBean(cursor.getValue()))
                .flatMap(item -> AcgUploadHelper.getInstance().uploadImage(ActivityStackManager.getTopActivity(),
                        "NLE_UseIn_Bada",
                        item.path).map(result -> {
                    // Describes the uploaded image as string pairs, with width and height taken
                    // from the media store row. "dynamic" is "1" only when MimeTypeUtils marks the
                    // MIME type as dynamic.
                    HashMap<String, String> imageInfoMap = new HashMap<>();
                    imageInfoMap.put("formatType", "1");
                    imageInfoMap.put("fileId", result.getFileID());
                    imageInfoMap.put("dynamic", MimeTypeUtils.isDynamic(item.mimeType) ? "1" : "0");
                    imageInfoMap.put("httpInnerUrl", result.getInnerURL());
                    imageInfoMap.put("httpOuterUrl", result.getShareURL());
                    imageInfoMap.put("swiftUrl", result.getSwiftURL());
                    imageInfoMap.put("index", "1");
                    imageInfoMap.put("width", item.width + "");
                    imageInfoMap.put("height", item.height + "");
                    imageInfoMap.put("itemType", "2");
                    return imageInfoMap;
                }))
                .flatMap(map -> Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                    // The map is sent as a UTF-8 JSON body.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(map));
                    // The inner Completable runs on its own subscription. SpaceBgUploadObserver
                    // forwards its completion or error to this emitter.
                    AcgHttpUtil.callCompletable(mApiUserInfo.publishSpaceBackground(AcgHttpUtil.getCommonParams(), requestBody)).compose(RxUtils.asyncTransformer()).subscribe(
                            new SpaceBgUploadObserver(this,emitter)
                    );
                }));
    }
}
