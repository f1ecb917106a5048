/*
 * Holds the SDK-wide current user record as a lazily created singleton, loads it from a store at
 * startup and applies later updates. loadUserInfo picks or migrates the backing store and sets the
 * record. updateUserInfo first checks whether the new record differs from the current one, using a
 * chain of field comparisons that runs from the basic login fields through the vip groups to the
 * vip list. It then saves the record, runs PBLoginMgr's login step when the new status is LOGIN,
 * and calls notifyUserChanged, which broadcasts the change, notifies login state, refreshes the
 * IS_VIP preference and calls the caller's listener. The record is replaced under a write lock
 * whose read side is exposed to callers, and saving needs a store set beforehand by loadUserInfo.
 */
package com.iqiyi.passportsdk.registry;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.hostapi.UserStore;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.logout.UserCache;
import com.iqiyi.psdk.base.login.LoginEndListener;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class UserManager {
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a reference to a
     * partly constructed instance.
     */
    private static volatile UserManager sInstance;
    /**
     * Set only by loadUserInfo, and used by setUserInfo when saving; a null value makes
     * getUserInfo call PassportInitializer.ensureLoaded.
     */
    private UserStore userStore;
    /**
     * The current record, replaced through setUserInfo under the write lock; getUserInfo fills in
     * an empty placeholder when it is null.
     */
    private UserInfo userInfo;
    /**
     * Stays null when no app context exists at construction; sendUserChangedBroadcast retries
     * creating it through initBroadcastManager.
     */
    private LocalBroadcastManager broadcastManager;
    /**
     * Its write side guards replacement of userInfo in setUserInfo, and getReadLock hands its read
     * side to callers.
     */
    private final ReentrantReadWriteLock lock;

    private UserManager() {
        // Both the SDK context and its application context must be present; otherwise creating the
        // broadcast manager is deferred to the first broadcast.
        if (PassportSdkFacade.getAppContext() != null && PassportSdkFacade.getAppContext().getApplicationContext() != null) {
            broadcastManager = LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext());
        }
        lock = new ReentrantReadWriteLock();
    }

    public static UserManager getInstance() {
        // The unsynchronized check skips locking once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    private void updateVipState() {
        // Stores PBUtil's current vip verdict as the boolean IS_VIP in the bi4sdk preferences;
        // notifyUserChanged calls it after every update, changed or not.
        boolean isVipValid = PBUtil.isVipValid();
        SharedPrefs.put("IS_VIP", isVipValid, "bi4sdk");
    }

    /**
     * 登录响应中的基本信息是否发生变化
     */
    private boolean hasLoginResponseChanged(UserInfo userInfoFromServer) {

        // A null login response on either side, both sides included, returns true before any field
        // is read, so the field comparisons run only with both present. For each of cookie_qencry,
        // uname, icon, gender, phone, bind_type and pendantInfo, an empty server value matches
        // only an empty local one, and otherwise equals decides. For example, server uname ""
        // against local null counts as no change, while "a" against "b" counts as a change.
        return (userInfoFromServer.getLoginResponse() == null && userInfo.getLoginResponse() == null
                || userInfoFromServer.getLoginResponse() == null && userInfo.getLoginResponse() != null
                || userInfo.getLoginResponse() == null && userInfoFromServer.getLoginResponse() != null)
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().cookie_qencry) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().cookie_qencry) :
                !userInfoFromServer.getLoginResponse().cookie_qencry.equals(userInfo.getLoginResponse().cookie_qencry))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().uname) ? !TextUtils.isEmpty(userInfo.getLoginResponse().uname) :
                !userInfoFromServer.getLoginResponse().uname.equals(userInfo.getLoginResponse().uname))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().icon) ? !TextUtils.isEmpty(userInfo.getLoginResponse().icon)
                : !userInfoFromServer.getLoginResponse().icon.equals(userInfo.getLoginResponse().icon))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().gender) ? !TextUtils.isEmpty(userInfo.getLoginResponse().gender)
                : !userInfoFromServer.getLoginResponse().gender.equals(userInfo.getLoginResponse().gender))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().phone) ? !TextUtils.isEmpty(userInfo.getLoginResponse().phone)
                : !userInfoFromServer.getLoginResponse().phone.equals(userInfo.getLoginResponse().phone))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().bind_type) ? !TextUtils.isEmpty(userInfo.getLoginResponse().bind_type)
                : !userInfoFromServer.getLoginResponse().bind_type.equals(userInfo.getLoginResponse().bind_type))
                || (StringUtils2.isEmpty(userInfoFromServer.getLoginResponse().pendantInfo) ?
                !StringUtils2.isEmpty(userInfo.getLoginResponse().pendantInfo)
                : !userInfoFromServer.getLoginResponse().pendantInfo.equals(userInfo.getLoginResponse().pendantInfo));
    }

    /**
     * Assumes both login responses are non-null; hasUserInfoChanged ensures this by calling
     * hasLoginResponseChanged first, which returns true whenever either is null. Like the other
     * vip checks, it reports a change when vip is null on both sides.
     */
    private boolean isVipChanged(UserInfo userInfoFromServer) {

        // The two either-null clauses short-circuit before any field of vip is read. Fields level, status,
        // deadline, vipType and type are compared the same way as in hasLoginResponseChanged, with null and empty
        // treated alike.
        return (userInfoFromServer.getLoginResponse().vip == null && userInfo.getLoginResponse().vip != null
                || userInfo.getLoginResponse().vip == null && userInfoFromServer.getLoginResponse().vip != null)
                || (userInfo.getLoginResponse().vip == null && userInfoFromServer.getLoginResponse().vip == null)
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().vip.level) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().vip.level)
                : !userInfoFromServer.getLoginResponse().vip.level.equals(userInfo.getLoginResponse().vip.level))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().vip.status) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().vip.status)
                : !userInfoFromServer.getLoginResponse().vip.status.equals(userInfo.getLoginResponse().vip.status))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().vip.deadline) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().vip.deadline)
                : !userInfoFromServer.getLoginResponse().vip.deadline.equals(userInfo.getLoginResponse().vip.deadline))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().vip.vipType) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().vip.vipType)
                : !userInfoFromServer.getLoginResponse().vip.vipType.equals(userInfo.getLoginResponse().vip.vipType))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().vip.type) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().vip.type)
                : !userInfoFromServer.getLoginResponse().vip.type.equals(userInfo.getLoginResponse().vip.type));
    }

    private boolean isSportVipChanged(UserInfo userInfoFromServer) {

        // Same comparison as isVipChanged, applied to sportVip; hasUserInfoChanged calls it last
        // of the four vip checks.
        return (userInfoFromServer.getLoginResponse().sportVip == null && userInfo.getLoginResponse().sportVip != null
                || userInfo.getLoginResponse().sportVip == null && userInfoFromServer.getLoginResponse().sportVip != null)
                || (userInfo.getLoginResponse().sportVip == null && userInfoFromServer.getLoginResponse().sportVip == null)
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().sportVip.level) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.level)
                : !userInfoFromServer.getLoginResponse().sportVip.level.equals(userInfo.getLoginResponse().sportVip.level))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().sportVip.status) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.status)
                : !userInfoFromServer.getLoginResponse().sportVip.status.equals(userInfo.getLoginResponse().sportVip.status))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().sportVip.deadline) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.deadline)
                : !userInfoFromServer.getLoginResponse().sportVip.deadline.equals(userInfo.getLoginResponse().sportVip.deadline))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().sportVip.vipType) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.vipType)
                : !userInfoFromServer.getLoginResponse().sportVip.vipType.equals(userInfo.getLoginResponse().sportVip.vipType))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().sportVip.type) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().sportVip.type)
                : !userInfoFromServer.getLoginResponse().sportVip.type.equals(userInfo.getLoginResponse().sportVip.type));
    }

    private boolean isTennisVipChanged(UserInfo userInfoFromServer) {

        // Same comparison, applied to tennisVip; null on both sides also yields true here, so
        // hasUserInfoChanged stops at this check in that case.
        return (userInfoFromServer.getLoginResponse().tennisVip == null && userInfo.getLoginResponse().tennisVip != null
                || userInfo.getLoginResponse().tennisVip == null && userInfoFromServer.getLoginResponse().tennisVip != null)
                || (userInfo.getLoginResponse().tennisVip == null && userInfoFromServer.getLoginResponse().tennisVip == null)
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().tennisVip.level) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.level)
                : !userInfoFromServer.getLoginResponse().tennisVip.level.equals(userInfo.getLoginResponse().tennisVip.level))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().tennisVip.status) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.status)
                : !userInfoFromServer.getLoginResponse().tennisVip.status.equals(userInfo.getLoginResponse().tennisVip.status))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().tennisVip.deadline) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.deadline)
                : !userInfoFromServer.getLoginResponse().tennisVip.deadline.equals(userInfo.getLoginResponse().tennisVip.deadline))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().tennisVip.vipType) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.vipType)
                : !userInfoFromServer.getLoginResponse().tennisVip.vipType.equals(userInfo.getLoginResponse().tennisVip.vipType))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().tennisVip.type) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().tennisVip.type)
                : !userInfoFromServer.getLoginResponse().tennisVip.type.equals(userInfo.getLoginResponse().tennisVip.type));
    }

    private boolean isFunVipChanged(UserInfo userInfoFromServer) {

        // Same five-field comparison, applied to funVip.
        return (userInfoFromServer.getLoginResponse().funVip == null && userInfo.getLoginResponse().funVip != null
                || userInfo.getLoginResponse().funVip == null && userInfoFromServer.getLoginResponse().funVip != null)
                || (userInfo.getLoginResponse().funVip == null && userInfoFromServer.getLoginResponse().funVip == null)
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().funVip.level) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.level)
                : !userInfoFromServer.getLoginResponse().funVip.level.equals(userInfo.getLoginResponse().funVip.level))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().funVip.status) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.status)
                : !userInfoFromServer.getLoginResponse().funVip.status.equals(userInfo.getLoginResponse().funVip.status))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().funVip.deadline) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.deadline)
                : !userInfoFromServer.getLoginResponse().funVip.deadline.equals(userInfo.getLoginResponse().funVip.deadline))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().funVip.vipType) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.vipType)
                : !userInfoFromServer.getLoginResponse().funVip.vipType.equals(userInfo.getLoginResponse().funVip.vipType))
                || (TextUtils.isEmpty(userInfoFromServer.getLoginResponse().funVip.type) ?
                !TextUtils.isEmpty(userInfo.getLoginResponse().funVip.type)
                : !userInfoFromServer.getLoginResponse().funVip.type.equals(userInfo.getLoginResponse().funVip.type));
    }

    public UserInfo getUserInfo() {
        // Called while no store has been chosen yet, which means loadUserInfo has not run.
        if (userStore == null) {
            PassportInitializer.ensureLoaded();
        }
        // Never returns null: a missing record is replaced by an empty one with an empty
        // LoginResponse, so callers can read getLoginResponse without a null check.
        if (userInfo == null) {
            userInfo = new UserInfo();
            UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
            userInfo.setLoginResponse(loginResponse);
        }
        return userInfo;
    }

    private boolean hasUserInfoChanged(UserInfo userInfoFormServer) {
        // 服务器返回的ugcLiveRecord为0时沿用本地的值

        if (userInfoFormServer.getLoginResponse() != null && userInfo.getLoginResponse() != null
                && userInfoFormServer.getLoginResponse().ugcLiveRecord != userInfo.getLoginResponse().ugcLiveRecord
                && userInfoFormServer.getLoginResponse().ugcLiveRecord == 0
                && userInfo.getLoginResponse().ugcLiveRecord != 0) {
            // This changes the caller's object, not a copy; updateUserInfo then stores this same
            // object, so the local nonzero value survives the update. For example, server 0 and
            // local 5 leave 5 in the saved record.
            userInfoFormServer.getLoginResponse().ugcLiveRecord = userInfo.getLoginResponse().ugcLiveRecord;
        }

        // Checks run in a fixed order and the first change found returns true. Both login
        // responses are known to be non-null after this call returns false, which the vip checks
        // rely on.
        boolean hasLoginResponseChanged = hasLoginResponseChanged(userInfoFormServer);
        if (hasLoginResponseChanged) {
            return true;
        }
        // 判断vip相关是否发生变化
        boolean isVipChanged = isVipChanged(userInfoFormServer);
        if (isVipChanged) {
            return true;
        }
        boolean isTennisVipChanged = isTennisVipChanged(userInfoFormServer);
        if (isTennisVipChanged) {
            return true;
        }
        boolean isFunVipChanged = isFunVipChanged(userInfoFormServer);
        if (isFunVipChanged) {
            return true;
        }

        boolean isSportVipChanged = isSportVipChanged(userInfoFormServer);
        if (isSportVipChanged) {
            return true;
        }

        // The vip lists are compared last: both null means no change, and only one null means a
        // change.
        List<UserInfo.VipListBean> vipInfoList1 = userInfo.getLoginResponse().mVipList;
        List<UserInfo.VipListBean> vipInfoList2 = userInfoFormServer.getLoginResponse().mVipList;

        if (vipInfoList1 == null && vipInfoList2 == null) {
            return false;
        } else if (vipInfoList2 == null || vipInfoList1 == null) {
            return true;
        }
        // 采用逐一比较
        if (vipInfoList1.size() != vipInfoList2.size()) {
            return true;
        } else {
            int size = vipInfoList1.size();
            // The comparison goes by position and uses VipListBean.equals, so order matters: [A,
            // B] against [B, A] counts as changed even when the elements match.
            for (int i = 0; i < size; i++) {
                UserInfo.VipListBean vipListBean1 = vipInfoList1.get(i);
                UserInfo.VipListBean vipListBean2 = vipInfoList2.get(i);
                if (!vipListBean1.equals(vipListBean2)) {
                    return true;
                }
            }

        }

        return false;
    }

    private boolean initBroadcastManager() {
        // Returns true only after it has created the manager, so the caller can send on success.
        if (PassportSdkFacade.getAppContext() != null && PassportSdkFacade.getAppContext().getApplicationContext() != null) {
            broadcastManager = LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext());
            return true;
        }

        return false;

    }

    /**
     * 第一次读取用户信息
     *
     * @param userStore 用户信息存储，为空时使用默认存储
     */
    public UserInfo loadUserInfo(UserStore userStore) {
        // A null store falls back to the default UserCache. A UserCache is adopted as
        // is, and its contents become current without being saved again.
        if (userStore == null) {
            userStore = new UserCache();
        }
        if (userStore instanceof UserCache) {
            this.userStore = userStore;
            UserInfo oldInfo = this.userStore.load();
            setUserInfo(oldInfo, false);
            return oldInfo;
        }

        // Any other store is replaced by UserCache(true). That store is read first, and the
        // passed store is consulted only when it has no account.
        this.userStore = new UserCache(true);

        // The UserCache(true) store is read first, and its content wins whenever it holds a
        // non-empty account.
        UserInfo oldInfo = this.userStore.load();
        if (oldInfo == null || StringUtils2.isEmpty(oldInfo.getUserAccount())) {
            // 迁移传入存储中的用户信息，并清空该存储
            oldInfo = userStore.load();
            PassportLog.logPassport("UserManager--->", "old  userInfo is : " + oldInfo);
            // Saves the migrated record into the new UserCache(true) store, which is why the
            // passed store can be emptied afterwards.
            setUserInfo(oldInfo, true);
            UserInfo emptyInfo = new UserInfo();
            UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
            emptyInfo.setLoginResponse(loginResponse);
            // The passed store is overwritten with an empty record holding an empty LoginResponse,
            // once its content lives in the new store.
            userStore.save(emptyInfo);

        } else {
            setUserInfo(oldInfo, false);
        }
        // May be null when neither store has a record; the current record is then null too, until
        // getUserInfo creates a placeholder.
        return oldInfo;
    }

    private void setUserInfo(UserInfo userInfo, boolean saveToUserStore) {
        // The write lock covers only the field assignment, so readers holding getReadLock never
        // see the record change under them.
        this.lock.writeLock().lock();
        try {
            this.userInfo = userInfo;
        } finally {
            this.lock.writeLock().unlock();
        }
        //将用户信息更新到sp。
        if (saveToUserStore) {
            // Runs after the lock is released and reads the field again, so it needs userStore set
            // by loadUserInfo beforehand.
            userStore.save(this.userInfo);
        }
    }

    public ReentrantReadWriteLock.ReadLock getReadLock() {
        // Callers hold this while reading several fields of the record, so that setUserInfo cannot
        // replace it partway through.
        return this.lock.readLock();
    }

    private void sendUserChangedBroadcast(UserInfo newInfo, UserInfo oldInfo) {

        // Sent through LocalBroadcastManager, so only receivers in this app process registered for
        // this action get the new and previous records.
        Intent intent = new Intent("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER", newInfo);
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER", oldInfo);
        if (this.broadcastManager != null) {
            this.broadcastManager.sendBroadcast(intent);
        } else if (initBroadcastManager() && this.broadcastManager != null) {
            this.broadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * 在以下几种情况时需要调用该方法更新用户信息
     * 1 UI相关用户信息，例如用户头像更改，用户名修改，用户开通vip信息发生变化等
     * 2 cookie 相关信息发生变更 qencory  原有的用户信息发生变化时需要调用该方法更新用户信息，
     */
    public void updateUserInfo(UserInfo newInfo, boolean isBestPlugin, @Nullable LoginEndListener listener) {
        // The previous record and its cookie are captured before setUserInfo replaces the field,
        // because the broadcast and the login call both need the old values.
        final UserInfo last = userInfo;
        final String lastCookie = getCookieQencry(last);

        // True only when the old and the new status are both LOGIN; it requires a non-null current
        // record, set by getUserInfo or loadUserInfo.
        final boolean cookieEmpty = userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN
                && newInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
        // 判断currentuser信息是否发生变化，如果有变化则发送广播
        final boolean userInfoChanged = hasUserInfoChanged(newInfo);
        // The change check above must run before this call, since it compares newInfo against the
        // field that this call overwrites.
        setUserInfo(newInfo, true);
        // When the new status is not LOGIN, the login step is skipped and listeners are notified
        // right away.
        if (newInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
            notifyUserChanged(userInfo, last, userInfoChanged, cookieEmpty, listener);
            return;
        }
        // The previous cookie is passed along with the new record, and notification waits until
        // PBLoginMgr calls onEnd.
        PBLoginMgr.getInstance().loginWithUserInfo(lastCookie, newInfo, isBestPlugin, new LoginEndListener() {
            @Override
            public void onEnd() {
                // The userInfo field is read when onEnd fires, not when the update began, so it
                // gives whatever record is current at that moment.
                notifyUserChanged(userInfo, last, userInfoChanged, cookieEmpty, listener);
            }
        });
    }

    /**
     * 用户信息变化时发送广播并通知登录状态，然后更新vip sp
     */
    private void notifyUserChanged(UserInfo newInfo, UserInfo last, boolean userInfoChanged, boolean cookieEmpty, LoginEndListener listener) {
        // The broadcast and the login-state notices happen only when hasUserInfoChanged reported a
        // change. The login listener is notified when isSameUser returns true, which in that
        // method means the new user id is non-empty and differs from the previous one.
        if (userInfoChanged) {
            sendUserChangedBroadcast(newInfo, last);
            if (cookieEmpty) {
                PBLoginMgr.getInstance().notifyLoginStateChange();
                if (isSameUser(newInfo, last)) {
                    PBLoginMgr.getInstance().notifyLoginListener();
                }
            }
        }
        // The vip preference refresh and the caller's listener run on every update, even when
        // nothing changed.
        updateVipState();
        if (listener != null) {
            listener.onEnd();
        }

    }

    private boolean isSameUser(UserInfo userInfo, UserInfo last) {
        if (userInfo == null || last == null
                || userInfo.getLoginResponse() == null
                || last.getLoginResponse() == null) {
            return false;
        }
        // Returns false whenever a record or its login response is missing, or the new id is
        // empty.
        String id = userInfo.getLoginResponse().getUserId();
        String lastId = last.getLoginResponse().getUserId();
        if (StringUtils2.isEmpty(id)) {
            return false;
        }
        // True only when the ids differ: ids "a" and "b" give true, "a" and "a" give false.
        return !StringUtils2.isEqual(id, lastId);
    }

    private String getCookieQencry(UserInfo userInfo) {
        // A null-safe read of the previous cookie for updateUserInfo; gives null when the record
        // or its login response is missing.
        if (userInfo == null || userInfo.getLoginResponse() == null) return null;
        return userInfo.getLoginResponse().cookie_qencry;
    }
}
