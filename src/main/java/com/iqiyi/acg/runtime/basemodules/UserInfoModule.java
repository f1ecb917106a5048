/*
 * A static facade over the ACG_USER_INFO_COMPONENT. Each getter calls getCurrentUserInfo, which
 * runs a fresh synchronous March request, so two getters in a row make two requests and may see
 * different snapshots. Many public methods are aliases that pass through to one implementation.
 * Login goes through loginWithCallback: the caller's callback is parked in pendingCallback and
 * fired by a forever-observer on the component's self-info LiveData. Refreshes go through
 * notifyUserInfoUpdate, which reports the outcome to an optional listener. Registered change
 * listeners live in a keyed concurrent map, and notifyUserInfoChanged fans each change out to all
 * of them.
 */
package com.iqiyi.acg.runtime.basemodules;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;

import com.iqiyi.acg.componentmodel.comment.CommentBgBean;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoChange;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.MarchCall;
import com.iqiyi.acg.march.MarchCallback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.R;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * UserInfo的API获取&登录退出统一入口
 */
public class UserInfoModule {
    private static final String TAG = "UserInfoModule";
    /**
     * Fetched once by the first observeSelfInfo call that gets a non-null value, then observed
     * forever.
     */
    private static LiveData<AcgUserInfo> userInfoLiveData;
    /**
     * Only one login callback waits at a time. A later login replaces it, so only the newest
     * caller gets onFinished.
     */
    private static LoginCallback pendingCallback;

    /**
     * Keyed by listener key, and the same key replaces the earlier listener. The concurrent map
     * lets listeners be added or removed while notifyUserInfoChanged iterates, without a
     * ConcurrentModificationException.
     */
    private static ConcurrentHashMap<String, IUserInfoChangedListener> userInfoListeners = new ConcurrentHashMap<>();
    private static PublishSubject<Pair<Long, Boolean>> updateSubject = PublishSubject.create();

    static {
        // throttleLast passes only the last pair of each 800 ms window. Pairs emitted at 0, 100
        // and 500 ms in one window give a single update carrying the 500 ms pair. The subscription
        // is made in the static initializer, so pairs emitted after class load are seen.
        updateSubject.throttleLast(800, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Pair<Long, Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Pair<Long, Boolean> integerAcgUserInfoPair) {
                        // A null pair or null fields fall back to 0 and false. The user id is only
                        // logged; needCommunity drives an update that has no listener.
                        long lastUserId = integerAcgUserInfoPair != null && integerAcgUserInfoPair.first != null ?
                                integerAcgUserInfoPair.first : 0L;
                        boolean needCommunity = integerAcgUserInfoPair != null && integerAcgUserInfoPair.second != null ?
                                integerAcgUserInfoPair.second : false;
                        AcgLog2.verbose(getTag(), "update from sUpdateUserInfoPubSubject: " + lastUserId);
                        notifyUserInfoUpdate(null, needCommunity);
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
     * Like every getter below, this reads one field of a fresh getCurrentUserInfo result. When
     * that request fails, the field comes from a newly constructed AcgUserInfo.
     */
    public static String getUserName() {
        return getCurrentUserInfo().userName;
    }

    public static String getUserPhone() {
        return getCurrentUserInfo().userPhone;
    }

    public static String getSpaceBdUrl() {
        return getCurrentUserInfo().spaceBdUrl;
    }

    public static String getSpaceBdNo() {
        return getCurrentUserInfo().spaceBdNo;
    }

    /**
     * Only the value 1 counts as true; any other int gives false.
     */
    public static boolean isGeneralAuth() {
        return getCurrentUserInfo().hasGeneralAuth == 1;
    }

    @Deprecated
    public static boolean hasMonthlyMemberLegacy() {
        return isMonthlyMember();
    }

    public static boolean hasMonthlyMember() {
        return isMonthlyMember();
    }

    public static boolean isHuangjinVip() {
        return getCurrentUserInfo().isHuangjinVip;
    }

    public static boolean isLogin() {
        return getCurrentUserInfo().isLogin;
    }

    public static boolean isMonthlyMember() {
        return getCurrentUserInfo().isMonthlyMember == 1;
    }

    public static boolean isProhibited() {
        return getCurrentUserInfo().prohibitStatus == 1;
    }

    /** Whether the user holds the fun membership. */
    public static boolean isFun() {
        return getCurrentUserInfo().isFun;
    }

    /*
     * The pages call the members above under these names as well.
     */
    public static boolean isFunMember() {
        return isFun();
    }

    public static boolean isFunVip() {
        return isFun();
    }

    /** Same as {@link #isProhibited()}. */
    public static boolean isBanned() {
        return isProhibited();
    }

    /** Same as {@link #isFunVip()}. */
    public static boolean hasFunVip() {
        return isFunVip();
    }

    public static boolean isProhibitStatus() {
        return isProhibited();
    }

    public static boolean hasGeneralAuth() {
        return isGeneralAuth();
    }

    public static void toLogin(Context context) {
        login(context);
    }

    public static String getNickName() {
        return getUserName();
    }

    public static void registerUserInfoChangedListener(String listenerKey, @Nullable IUserInfoChangedListener listener) {
        addUserInfoListener(listenerKey, listener);
    }

    public static void unregisterUserInfoChangedListener(@NonNull String listenerKey) {
        removeUserInfoListener(listenerKey);
    }

    /** Same as the two above: addUserInfoChangedListener/registerListener and their removals. */
    public static void addUserInfoChangedListener(String listenerKey, @Nullable IUserInfoChangedListener listener) {
        addUserInfoListener(listenerKey, listener);
    }

    public static void registerListener(String listenerKey, @Nullable IUserInfoChangedListener listener) {
        addUserInfoListener(listenerKey, listener);
    }

    public static void removeUserInfoChangedListener(@NonNull String listenerKey) {
        removeUserInfoListener(listenerKey);
    }

    public static void unregisterListener(@NonNull String listenerKey) {
        removeUserInfoListener(listenerKey);
    }

    /** Same as {@link #isVipValid()}. */
    public static boolean isVip() {
        return isVipValid();
    }

    /** Same as {@link #isVip()}. */
    public static boolean isVipUser() {
        return isVip();
    }

    /** Same as {@link #getMonthlyMember()}: 1 for a member. */
    public static int getVipStatus() {
        return getMonthlyMember();
    }

    /** Same as {@link #getCurrentUserInfo()}. */
    public static AcgUserInfo getUserInfo() {
        return getCurrentUserInfo();
    }

    /** The avatar's frame url, auth type and comment background, under the names the pages use. */
    public static String getIconFrame() {
        return getIconFrameUrl();
    }

    public static String getAuthIcon() {
        return getAuthType();
    }

    public static CommentBgBean getCommentBgInfo() {
        return getDressInfo();
    }

    /** Opens the charge page, as {@link ReaderPayHelper#chargeDefault} does. */
    public static void charge(Context context) {
        ReaderPayHelper.INSTANCE.chargeDefault(context);
    }

    /** Same as {@link #refreshUserInfo(IUserInfoUpdateListenerListener, boolean)} without the community info. */
    public static void updateUserInfo(@Nullable IUserInfoUpdateListenerListener listener) {
        refreshUserInfo(listener, false);
    }

    public static boolean isVipValid() {
        return getCurrentUserInfo().isVipValid;
    }

    @Deprecated
    public static void logout() {
        Bundle bundle = new Bundle();
        March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_USER_LOGOUT").setParams(bundle).build().execute();
    }

    /** Same as {@link #logout()}, from the given context. */
    public static void logout(Context context) {
        March.newRequest("ACG_USER_INFO_COMPONENT", context, "ACTION_USER_LOGOUT").setParams(new Bundle()).build().execute();
    }

    /** Signs the user out, which clears the user's info; same as {@link #logout()}. */
    public static void clearUserInfo() {
        logout(AppGlobals.appContext);
    }

    /** Opens the fun membership's cashier with a deep link's values; targetVipType is its appointed type ("1"). */
    public static void toFunVipPay(Context context, String fc, String fv, String amount, String autoRenew, String vipType, String targetVipType) {
        ReaderPayHelper.INSTANCE.chargeFunSimple(context, fc, fv, amount, autoRenew, vipType, targetVipType);
    }

    static String getTag() {
        return TAG;
    }

    private static void checkCityFree() {
        March.newRequest("AcgAppComponent", AppGlobals.appContext, "CHECK_CITY_FREE").build().execute();
    }

    /**
     * Both the bundle and the callback are null; loginWithCallback replaces the null bundle with
     * an empty one.
     */
    public static void login(Context context) {
        loginWithCallback(context, (Bundle) null, (LoginCallback) null);
    }

    /** Same as {@link #loginWithBundle}. */
    public static void login(Context context, Bundle bundle) {
        loginWithCallback(context, bundle, null);
    }

    /** Same as {@link #loginWithCallback}. */
    public static void login(Context context, Bundle bundle, LoginCallback loginCallback) {
        loginWithCallback(context, bundle, loginCallback);
    }

    /** Whether the user may write comments: signed in and not prohibited. */
    public static boolean canComment() {
        // Makes two separate user-info requests, one for the login state and one for the prohibit
        // state.
        return isLogin() && !isProhibited();
    }

    /** What a page does when {@link #canComment()} says no: signs in, or tells that the user is prohibited. */
    public static void requestCommentPermission(Context context) {
        // A signed-in, non-prohibited user gets no action here.
        if (!isLogin()) {
            login(context);
        } else if (isProhibited()) {
            ToastUtils.showRes(context, R.string.prohibit_status_comment);
        }
    }

    /** Opens the fun membership charge page with its fc and fv codes. */
    public static void toFunCharge(Context context, String fc, String fv) {
        ReaderPayHelper.INSTANCE.chargeFun(context, fc, fv, null);
    }

    /** Opens the fun membership's automatic renewal with its fc code. */
    public static void openAutoBuy(Context context, String fc) {
        ReaderPayHelper.INSTANCE.renewFun(context, fc, null);
    }

    /** Same as {@link #updateUserInfo}, without a listener. */
    public static void refreshUserInfo(Context context) {
        updateUserInfo(null);
    }

    /** Same as {@link #getUserIcon()} (the avatar the web pages get as avatarUrl). */
    public static String getAvatarUrl() {
        return getUserIcon();
    }

    /**
     * Executes synchronously with request logging off. Any result that is not an AcgUserInfo,
     * including null, is logged as a warning and replaced by a new empty AcgUserInfo, so callers
     * never receive null.
     */
    public static AcgUserInfo getCurrentUserInfo() {
        Object result = March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_GET_USER_INFO")
                .setLog(false)
                .build().executeForResult();
        if (result instanceof AcgUserInfo) {
            return (AcgUserInfo) result;
        } else {
            AcgLog2.warn(TAG, "getAcgUserInfo err");
            return new AcgUserInfo();
        }
    }

    /** Same as {@link #getAuthCookie()}: the signed-in user's token. */
    public static String getToken() {
        return getAuthCookie();
    }

    public static String getAuthCookie() {
        return getCurrentUserInfo().authCookie;
    }

    public static String getCVip() {
        return getCurrentUserInfo().cVip;
    }

    public static CommentBgBean getDressInfo() {
        return getCurrentUserInfo().dressInfo;
    }

    public static int getGender() {
        return getCurrentUserInfo().gender;
    }

    public static String getGeneralAuthEndTime() {
        return getCurrentUserInfo().generalAuthEndTime;
    }

    /**
     * Returns the string "13" for a monthly member and "-1" otherwise.
     */
    public static String getMemberType() {
        return isMonthlyMember() ? "13" : "-1";
    }

    public static String getIcon() {
        return getCurrentUserInfo().icon;
    }

    public static int getMonthlyMember() {
        return getCurrentUserInfo().isMonthlyMember;
    }

    public static int getLevel() {
        return getCurrentUserInfo().level;
    }

    /** Same as {@link #getMonthlyMemberEndTime()}. */
    public static long getVipDeadline() {
        return getMonthlyMemberEndTime();
    }

    public static long getMonthlyMemberEndTime() {
        return getCurrentUserInfo().monthlyMemberEndTime;
    }

    public static String getName() {
        return getCurrentUserInfo().name;
    }

    /** Same as {@link #getSelfDesc()}. */
    public static String getSelfDescription() {
        return getSelfDesc();
    }

    public static String getSelfDesc() {
        return getCurrentUserInfo().selfDesc;
    }

    public static String getTalentDesc() {
        return getCurrentUserInfo().talentDesc;
    }

    public static long getUid() {
        return getCurrentUserInfo().uid;
    }

    public static String getAuthType() {
        return getCurrentUserInfo().authType;
    }

    public static int getUserComicType() {
        return getCurrentUserInfo().userComicType;
    }

    public static String getUserIcon() {
        return getCurrentUserInfo().userIcon;
    }

    public static long getIconFrameId() {
        return getCurrentUserInfo().iconFrameId;
    }

    public static String getIconFrameUrl() {
        return getCurrentUserInfo().iconFrameUrl;
    }

    @NonNull
    public static String getUserId() {
        return getCurrentUserInfo().userId;
    }

    public static String getUserInfoText() {
        return getCurrentUserInfo().userInfo;
    }

    public static int getUserLevel() {
        return getCurrentUserInfo().userLevel;
    }

    public static void loginWithBundle(Context context, Bundle bundle) {
        loginWithCallback(context, bundle, null);
    }

    @Deprecated
    public static void logoutWithContext(Context context) {
        ReaderPayHelper.INSTANCE.chargeDefault(context);
    }

    /**
     * observeSelfInfo runs before the login request, so the callback is parked before the LiveData
     * can change. The enqueue callback logs the result when there is one, then sends
     * CHECK_CITY_FREE whatever the outcome.
     */
    public static void loginWithCallback(Context context, Bundle bundle, LoginCallback loginCallback) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        observeSelfInfo(loginCallback);
        March.newRequest("ACG_USER_INFO_COMPONENT", context, "ACTION_USER_LOGIN")
                .setParams(bundle)
                .build().enqueue(marchResponse -> {
            if (marchResponse != null && marchResponse.getMarchResult() != null) {
                AcgLog2.verboseObject(marchResponse.getMarchResult().toString());
            }

            checkCityFree();
        });
    }

    @Deprecated
    public static void switchAccount(Context context, String entryEvent) {
        ReaderPayHelper.INSTANCE.chargeFunShort(context, entryEvent);
    }

    /**
     * The request is sent even with a null listener; only the reply is then ignored. Success with
     * a UserInfoChange gives onUserInfoChanged. Failure with a Throwable result passes that
     * Throwable to onError. Any other reply, including a success with another result type, gives
     * onError with a generic Throwable. A null response returns before any of this, so the
     * listener is not called.
     */
    private static void notifyUserInfoUpdate(@Nullable IUserInfoUpdateListenerListener listener, boolean needCommunity) {
        March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_UPDATE")
                .extra("KEY_NEED_COMMUNITY", needCommunity)
                .build().enqueue(marchResponse -> {
            if (listener == null || marchResponse == null) {
                return;
            }
            Object result = marchResponse.getResult();
            boolean isReturned = false;
            if (marchResponse.isSuccess() && result instanceof UserInfoChange) {
                UserInfoChange userInfoChange = (UserInfoChange) result;
                boolean loggedIn = userInfoChange.loggedIn;
                AcgUserInfo oldInfo = userInfoChange.oldInfo;
                AcgUserInfo newInfo = userInfoChange.newInfo;
                listener.onUserInfoChanged(loggedIn, oldInfo, newInfo);
                isReturned = true;
            } else if (!marchResponse.isSuccess() && result instanceof Throwable) {
                Throwable error = (Throwable) result;
                listener.onError(error);
                isReturned = true;
            }

            if (!isReturned) {
                listener.onError(new Throwable(TAG + "=> march error while updating userInfo"));
            }
        });
    }

    public static void refreshUserInfo(@Nullable IUserInfoUpdateListenerListener listener, boolean needCommunity) {
        notifyUserInfoUpdate(listener, needCommunity);
    }

    public static void clearListeners() {
        userInfoListeners.clear();
    }

    /**
     * Routes a click event of type "6032" through ActionManager, with the skin fields set to -1,
     * empty strings and 0.
     */
    public static void openSkinCenter(Context context) {
        ClickEventBean clickEventBean = new ClickEventBean();
        clickEventBean.eventType = "6032";

        ClickEventBean.EventParamBean paramBean = new ClickEventBean.EventParamBean();
        paramBean.skinId = -1;
        paramBean.skinPackageMd5 = "";
        paramBean.skinPackageSize = "";
        paramBean.skinPackageUrl = "";
        paramBean.skinVersion = 0;

        clickEventBean.eventParam = paramBean;

        ActionManager.getInstance().execRouter(context, clickEventBean);
    }

    private static void observeSelfInfo(LoginCallback loginCallback) {
        if (userInfoLiveData == null) {
            userInfoLiveData = (LiveData<AcgUserInfo>) March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_GET_SELF_INFO_LIVEDATA")
                    .build().executeForResult();
            if (userInfoLiveData != null) {
                userInfoLiveData.observeForever(acgUserInfo -> {
                    if (pendingCallback == null) {
                        return;
                    }
                    pendingCallback.onFinished();
                    pendingCallback = null;
                });
            }
        }
        pendingCallback = loginCallback;
    }

    /**
     * The action is passed as the "ACTION" entry of the bundle, not as a request argument. The
     * reply is only logged.
     */
    public static void cancelAccount(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_USER_CANCELLATION");
        MarchCall march = March.getRequestBuilder("ACG_USER_INFO_COMPONENT")
                .setContext(context).setParams(bundle).build();
        march.enqueue(marchResponse -> {
            if (marchResponse != null && marchResponse.getMarchResult() != null) {
                AcgLog2.verboseObject(marchResponse.getMarchResult().toString());
            }
        });
    }

    @Deprecated
    public static void loginWithToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        loginWithCredentials(context, token, null);
    }

    @Deprecated
    public static void loginWithCredentials(Context context, String pwcId, String token) {
        ReaderPayHelper.INSTANCE.chargeFun(context, pwcId, token, null);
    }

    public static void loginWithFullCredentials(Context context, String token, String wiId, String nonce, String delta, String signature, String mobile) {
        ReaderPayHelper.INSTANCE.chargeFunSimple(context, token, wiId, nonce, delta, signature, mobile);
    }

    /**
     * Sends a "common" charge for goodId to Reader_Pay_Component and ignores the reply.
     */
    public static void payCommonOrder(Context context, long goodId) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CHARGE_TYPE", "common");
        bundle.putLong("common_charge_order", goodId);

        com.iqiyi.acg.march.March.newRequest("Reader_Pay_Component", context, "ACTION_CHARGE")
                .setParams(bundle).build().enqueue(marchResponse -> {
        });
    }

    public static void refreshCommunityInfo(@Nullable IUserInfoUpdateListenerListener listener) {
        notifyUserInfoUpdate(listener, true);
    }

    public static void requestUserInfo(@NonNull String userId, @Nullable IUserInfoUpdateListenerListener listener) {
        requestUserInfoWithCommunity(userId, listener, false);
    }

    /**
     * The reply is read through getMarchResult().getResult(). A null response or null march result
     * goes to onError with a generic Throwable that names the userId. A null listener skips all
     * handling, but the request is still sent.
     */
    public static void requestUserInfoWithCommunity(@NonNull String userId, @Nullable IUserInfoUpdateListenerListener listener, boolean needCommunity) {
        March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_REQUEST_USER_INFO")
                .extra("KEY_USER_ID", userId).extra("KEY_NEED_COMMUNITY", needCommunity)
                .build().enqueue(marchResponse -> {
            if (listener == null) {
                return;
            }
            boolean isReturned = false;
            if (marchResponse != null && marchResponse.getMarchResult() != null) {
                Object result = marchResponse.getMarchResult().getResult();
                if (marchResponse.isSuccess() && result instanceof UserInfoChange) {
                    UserInfoChange userInfoChange = (UserInfoChange) result;
                    boolean loggedIn = userInfoChange.loggedIn;
                    AcgUserInfo oldInfo = userInfoChange.oldInfo;
                    AcgUserInfo newInfo = userInfoChange.newInfo;
                    listener.onUserInfoChanged(loggedIn, oldInfo, newInfo);
                    isReturned = true;
                } else if (!marchResponse.isSuccess() && result instanceof Throwable) {
                    Throwable error = (Throwable) result;
                    listener.onError(error);
                    isReturned = true;
                }
            }

            if (!isReturned) {
                listener.onError(new Throwable(TAG + "=> march error while requesting userInfo: userId: " + userId));
            }
        });
    }

    /**
     * A null listener stores nothing and returns the key unchanged. A null or empty key is
     * replaced by a random UUID, which is returned; callers must keep the returned key to remove
     * the listener later.
     */
    public static String addUserInfoListener(String listenerKey, @Nullable IUserInfoChangedListener listener) {
        if (listener == null) {
            return listenerKey;
        }
        if (TextUtils.isEmpty(listenerKey)) {
            listenerKey = UUID.randomUUID().toString();
        }
        userInfoListeners.put(listenerKey, listener);
        return listenerKey;
    }

    /**
     * The key must not be null, because ConcurrentHashMap rejects null keys with a
     * NullPointerException.
     */
    public static void removeUserInfoListener(@NonNull String listenerKey) {
        userInfoListeners.remove(listenerKey);
    }

    /**
     * Removes the entry only when the stored listener is the very same instance (==). An owner
     * holding an old key therefore cannot remove a newer listener registered under it.
     */
    public static void removeUserInfoListenerIfSame(@NonNull String listenerKey, Object listener) {
        IUserInfoChangedListener chListener = userInfoListeners.get(listenerKey);
        if (chListener != null && chListener == listener) {
            userInfoListeners.remove(listenerKey);
        }
    }

    public static void notifyUserInfoChanged(AcgUserInfo oldInfo, AcgUserInfo newInfo) {
        // With one side null, the flag is true if the other side is non-null. With both null it is
        // false. With both present it is true when they are not equal: an old user A and new user
        // B give true, and two equal infos give false.
        boolean loggedIn = oldInfo == null || newInfo == null ? (oldInfo != null || newInfo != null) : !newInfo.equals(oldInfo);

        Collection<IUserInfoChangedListener> listeners = userInfoListeners.values();

        for (IUserInfoChangedListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            // Each listener runs on the caller's thread. An exception from one is logged and the
            // loop continues with the rest.
            try {
                listener.onUserInfoChanged(loggedIn, oldInfo, newInfo);
            } catch (Exception e) {
                AcgLog2.warn("UserInfoModule", "UserInfoModule notifyUserInfoChanged Exception=" + e);
            }
        }
    }

    /**
     * Type 0 and id 0 are sent as the space background.
     */
    public static void resetSpaceBg(MarchCallback callback) {
        changeSpaceBg(0, 0, callback);
    }

    /**
     * The caller's callback is handed straight to enqueue and receives the component's reply.
     */
    public static void changeSpaceBg(int spaceBgType, int spaceBgId, MarchCallback callback) {
        March.newRequest("ACG_USER_INFO_COMPONENT", AppGlobals.appContext, "ACTION_CHANGE_USER_SPACE_BG")
                .extra("KEY_SPACE_BG_ID", spaceBgId).extra("KEY_SPACE_BG_TYPE", spaceBgType)
                .build().enqueue(callback);
    }

    /**
     * onFinished runs at most once per login call, from the LiveData observer on the main thread,
     * and only if no later login replaced the callback first.
     */
    public interface LoginCallback {
        void onFinished();
    }
}
