/*
 * Keeps the one current UserInfo for the process: it loads the user from a UserCache, replaces and
 * saves it, and announces changes. loadCurrentUser installs the cache and sets the loaded user
 * without saving it back. setCurrentUser compares the incoming user with the held one, stores and
 * saves it, asks PBLoginMgr to sync the cookie, and sends a local broadcast only when the login
 * fields or any VIP block differ. Writes to currentUser take the write side of a
 * ReentrantReadWriteLock. readLock hands out the read side so callers can keep the user from being
 * swapped while they read it.
 */
package com.iqiyi.passportsdk.internal;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportLazyInitializer;
import com.iqiyi.psdk.base.logout.UserCache;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.PBUtil;
import com.iqiyi.psdk.base.db.PBSP;
import com.iqiyi.psdk.base.db.PBUserCache;
import com.iqiyi.psdk.base.login.PBLoginMgr;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Only one instance exists, because the constructor is private and getInstance builds it lazily.
 */
public final class UserManager {

    /**
     * Sends the user-changed broadcast only to receivers registered in this app process.
     */
    private final LocalBroadcastManager localBroadcastManager;
    private UserInfo currentUser;
    /**
     * Set only by loadCurrentUser; updateCurrentUser saves through it, so loadCurrentUser has to
     * run before any saving update.
     */
    private UserCache userCache;
    private final ReentrantReadWriteLock userLock = new ReentrantReadWriteLock();

    /**
     * Reads the application from PB.app(), so the first getInstance call needs it to be available
     * already.
     */
    private UserManager() {
        localBroadcastManager = LocalBroadcastManager.getInstance(PB.app());
    }

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully built
     * instance.
     */
    private static volatile UserManager instance = null;

    public static UserManager getInstance() {
        // The unlocked check keeps later calls off the monitor, and the locked re-check stops two
        // racing threads from each building an instance.
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Never returns null. While no cache has been installed it first calls
     * PassportLazyInitializer.lazyInit(), then falls back to a fresh empty UserInfo if still no
     * user is held.
     */
    public UserInfo getCurrentUser() {
        if (userCache == null) {
            PassportLazyInitializer.lazyInit();
        }
        // This check runs without the lock, so it is repeated under the write lock before the user
        // is created.
        if (currentUser == null) {
            // A thread already holding the read lock cannot take the write lock, and no writer can
            // run meanwhile.
            boolean takeWriteLock = userLock.getReadHoldCount() == 0;
            if (takeWriteLock) {
                userLock.writeLock().lock();
            }
            try {
                if (currentUser == null) {
                    currentUser = new UserInfo();
                }
            } finally {
                if (takeWriteLock) {
                    userLock.writeLock().unlock();
                }
            }
        }
        return currentUser;
    }

    /**
     * A null cache is replaced by a PBUserCache, and the chosen cache is kept for later saves. The
     * loaded user is set with shouldSave false, so it is not written straight back to the store it
     * came from.
     */
    public UserInfo loadCurrentUser(UserCache userCache) {
        if (userCache == null) {
            userCache = new PBUserCache();
        }
        this.userCache = userCache;
        UserInfo loadedUser = userCache.load();
        updateCurrentUser(loadedUser, false);
        return loadedUser;
    }

    /**
     * Each step that reads the old state runs before updateCurrentUser replaces currentUser; after
     * that call, currentUser and user are the same object.
     */
    public void setCurrentUser(UserInfo user, boolean needSyncCookie) {
        // Keeps the previous user so its cookie can be passed to the sync and the user can go in
        // the broadcast as the last user.
        UserInfo lastUser = currentUser;
        String lastUserAuthcookie = getLastUserAuthcookie(lastUser);
        boolean bothLogin = lastUser.getUserStatus() == UserInfo.USER_STATUS.LOGIN && user.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
        // Computed before the update because afterwards the comparison would set user against
        // itself and find no difference.
        boolean coreFieldChanged = isCoreFieldChanged(user);

        updateCurrentUser(user, true);
        // Runs on every call, changed or not, with the old cookie and the new user; needSyncCookie
        // is passed through unchanged.
        PBLoginMgr.getInstance().tryToSyncCookie(lastUserAuthcookie, user, needSyncCookie);

        if (coreFieldChanged) {
            sendCurrentUserChangedBroadcast(currentUser, lastUser);
            // The extra login-info callback fires only when the core fields changed and the old
            // and new users are both in LOGIN status.
            if (bothLogin) {
                PBLoginMgr.getInstance().onLoginUserInfoChanged();
            }
        }

        // Runs on every call, after the save, whether or not anything changed.
        savaInfoForBi();
    }

    private void savaInfoForBi() {
        //在用户信息保存到本地后，取出最新的VIP信息、VIP状态等用于BI数据使用
        PBSP.saveKeyValue("IS_VIP", PBUtil.isVipValid(), "bi4sdk");
    }

    /**
     * Returns null when there is no previous user or no login response, so the cookie sync
     * receives null in those cases.
     */
    private String getLastUserAuthcookie(UserInfo lastUser) {
        String lastUserAuthcookie = null;
        if (lastUser != null && lastUser.getLoginResponse() != null) {
            lastUserAuthcookie = lastUser.getLoginResponse().cookie_qencry;
        }
        return lastUserAuthcookie;
    }

    /**
     * Returns true as soon as one group of fields differs between user and currentUser. The groups
     * are checked in this order: the login response, then the vip, tennisVip, funVip and sportVip
     * blocks. Strings are compared so that null and empty count as equal.
     */
    private boolean isCoreFieldChanged(UserInfo user) {
        // A null login response on either side counts as changed, including when both are null.
        // Only when both are present are cookie_qencry, uname, icon, gender, phone and bind_type
        // compared, and ugcLiveRecord is compared with !=. Because || short-circuits, the field
        // reads are never reached when a response is null.
        boolean coreUserInfoChanged =
                (user.getLoginResponse() == null && currentUser.getLoginResponse() == null)
                        || (user.getLoginResponse() == null && currentUser.getLoginResponse() != null)
                        || (currentUser.getLoginResponse() == null && user.getLoginResponse() != null)
                        || (TextUtils.isEmpty(user.getLoginResponse().cookie_qencry)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().cookie_qencry)
                        : !user.getLoginResponse().cookie_qencry.equals(currentUser.getLoginResponse().cookie_qencry))
                        || (TextUtils.isEmpty(user.getLoginResponse().uname)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().uname)
                        : !user.getLoginResponse().uname.equals(currentUser.getLoginResponse().uname))
                        || (TextUtils.isEmpty(user.getLoginResponse().icon)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().icon)
                        : !user.getLoginResponse().icon.equals(currentUser.getLoginResponse().icon))
                        || (TextUtils.isEmpty(user.getLoginResponse().gender)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().gender)
                        : !user.getLoginResponse().gender.equals(currentUser.getLoginResponse().gender))
                        || (TextUtils.isEmpty(user.getLoginResponse().phone)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().phone)
                        : !user.getLoginResponse().phone.equals(currentUser.getLoginResponse().phone))
                        || (TextUtils.isEmpty(user.getLoginResponse().bind_type)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().bind_type)
                        : !user.getLoginResponse().bind_type.equals(currentUser.getLoginResponse().bind_type))
                        || user.getLoginResponse().ugcLiveRecord != currentUser.getLoginResponse().ugcLiveRecord;

        if(coreUserInfoChanged){
            return true;
        }

        // This check has the same shape as the others: a block that is null on both sides also
        // counts as changed. For example, if both users have identical login fields and identical
        // vip blocks but tennisVip is null in both, the result is still true.
        boolean vipInfoChanged =
            (
                (user.getLoginResponse().vip == null && currentUser.getLoginResponse().vip != null)
                    || (currentUser.getLoginResponse().vip == null && user.getLoginResponse().vip != null)
                    || (currentUser.getLoginResponse().vip == null && user.getLoginResponse().vip == null)
                    || (TextUtils.isEmpty(user.getLoginResponse().vip.status)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.status)
                        : !user.getLoginResponse().vip.status.equals(
                            currentUser.getLoginResponse().vip.status))
                    || (TextUtils.isEmpty(user.getLoginResponse().vip.v_type)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.v_type)
                        : !user.getLoginResponse().vip.v_type.equals(
                            currentUser.getLoginResponse().vip.v_type))
                    || (TextUtils.isEmpty(user.getLoginResponse().vip.type)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.type)
                        : !user.getLoginResponse().vip.type.equals(
                            currentUser.getLoginResponse().vip.type))
                    || (TextUtils.isEmpty(user.getLoginResponse().vip.deadline)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.deadline)
                        : !user.getLoginResponse().vip.deadline.equals(
                            currentUser.getLoginResponse().vip.deadline))
                    || (TextUtils.isEmpty(user.getLoginResponse().vip.surplus)
                        ? !TextUtils.isEmpty(currentUser.getLoginResponse().vip.surplus)
                        : !user.getLoginResponse().vip.surplus.equals(
                            currentUser.getLoginResponse().vip.surplus))
            );

        if(vipInfoChanged){
            return true;
        }

        // Reached only when the core fields and the vip block match; it compares status, v_type,
        // type, deadline and surplus of tennisVip.
        boolean tennisInfoChanged =
            (
                (user.getLoginResponse().tennisVip == null && currentUser.getLoginResponse().tennisVip != null)
                    || (currentUser.getLoginResponse().tennisVip == null && user.getLoginResponse().tennisVip != null)
                    || (currentUser.getLoginResponse().tennisVip == null && user.getLoginResponse().tennisVip == null)
                    || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.status)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().tennisVip.status)
                    : !user.getLoginResponse().tennisVip.status.equals(
                    currentUser.getLoginResponse().tennisVip.status))
                    || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.v_type)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().tennisVip.v_type)
                    : !user.getLoginResponse().tennisVip.v_type.equals(
                    currentUser.getLoginResponse().tennisVip.v_type))
                    || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.type)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().tennisVip.type)
                    : !user.getLoginResponse().tennisVip.type.equals(
                    currentUser.getLoginResponse().tennisVip.type))
                    || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.deadline)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().tennisVip.deadline)
                    : !user.getLoginResponse().tennisVip.deadline.equals(
                    currentUser.getLoginResponse().tennisVip.deadline))
                    || (TextUtils.isEmpty(user.getLoginResponse().tennisVip.surplus)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().tennisVip.surplus)
                    : !user.getLoginResponse().tennisVip.surplus.equals(
                    currentUser.getLoginResponse().tennisVip.surplus))
            );

        if(tennisInfoChanged){
            return true;
        }

        // Reached only when the earlier groups all match; it compares the same five funVip fields.
        boolean funInfoChanged =
            (
                (user.getLoginResponse().funVip == null && currentUser.getLoginResponse().funVip != null)
                    || (currentUser.getLoginResponse().funVip == null && user.getLoginResponse().funVip != null)
                    || (currentUser.getLoginResponse().funVip == null && user.getLoginResponse().funVip == null)
                    || (TextUtils.isEmpty(user.getLoginResponse().funVip.status)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().funVip.status)
                    : !user.getLoginResponse().funVip.status.equals(
                    currentUser.getLoginResponse().funVip.status))
                    || (TextUtils.isEmpty(user.getLoginResponse().funVip.v_type)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().funVip.v_type)
                    : !user.getLoginResponse().funVip.v_type.equals(
                    currentUser.getLoginResponse().funVip.v_type))
                    || (TextUtils.isEmpty(user.getLoginResponse().funVip.type)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().funVip.type)
                    : !user.getLoginResponse().funVip.type.equals(
                    currentUser.getLoginResponse().funVip.type))
                    || (TextUtils.isEmpty(user.getLoginResponse().funVip.deadline)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().funVip.deadline)
                    : !user.getLoginResponse().funVip.deadline.equals(
                    currentUser.getLoginResponse().funVip.deadline))
                    || (TextUtils.isEmpty(user.getLoginResponse().funVip.surplus)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().funVip.surplus)
                    : !user.getLoginResponse().funVip.surplus.equals(
                    currentUser.getLoginResponse().funVip.surplus))
            );

        if(funInfoChanged){
            return true;
        }

        // This is the last group, and its result is the method's result. So false means every
        // earlier group matched and sportVip is present on both sides with equal fields.
        boolean sportInfoChanged =
            (
                (user.getLoginResponse().sportVip == null && currentUser.getLoginResponse().sportVip != null)
                    || (currentUser.getLoginResponse().sportVip == null && user.getLoginResponse().sportVip != null)
                    || (currentUser.getLoginResponse().sportVip == null && user.getLoginResponse().sportVip == null)
                    || (TextUtils.isEmpty(user.getLoginResponse().sportVip.status)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().sportVip.status)
                    : !user.getLoginResponse().sportVip.status.equals(
                    currentUser.getLoginResponse().sportVip.status))
                    || (TextUtils.isEmpty(user.getLoginResponse().sportVip.v_type)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().sportVip.v_type)
                    : !user.getLoginResponse().sportVip.v_type.equals(
                    currentUser.getLoginResponse().sportVip.v_type))
                    || (TextUtils.isEmpty(user.getLoginResponse().sportVip.type)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().sportVip.type)
                    : !user.getLoginResponse().sportVip.type.equals(
                    currentUser.getLoginResponse().sportVip.type))
                    || (TextUtils.isEmpty(user.getLoginResponse().sportVip.deadline)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().sportVip.deadline)
                    : !user.getLoginResponse().sportVip.deadline.equals(
                    currentUser.getLoginResponse().sportVip.deadline))
                    || (TextUtils.isEmpty(user.getLoginResponse().sportVip.surplus)
                    ? !TextUtils.isEmpty(currentUser.getLoginResponse().sportVip.surplus)
                    : !user.getLoginResponse().sportVip.surplus.equals(
                    currentUser.getLoginResponse().sportVip.surplus))
            );
        return sportInfoChanged;
    }

    /**
     * Only the assignment holds the write lock. The save runs after the lock is released and reads
     * currentUser, which another update could have replaced by then.
     */
    private void updateCurrentUser(UserInfo user, boolean shouldSave) {
        userLock.writeLock().lock();
        try {
            currentUser = user;
        } finally {
            userLock.writeLock().unlock();
        }
        // Only setCurrentUser asks for a save; loading from the cache does not.
        if (shouldSave) {
            userCache.save(currentUser);
        }
    }

    /**
     * While a caller holds this read lock, updateCurrentUser blocks on the write lock.
     * getCurrentUser, called on the same thread, skips the write lock instead of waiting forever.
     */
    public ReentrantReadWriteLock.ReadLock readLock() {
        return userLock.readLock();
    }

    /**
     * Both users go into the intent as extras, the new one under EXTRA_NEW_USER and the previous
     * one under EXTRA_LAST_USER.
     */
    private void sendCurrentUserChangedBroadcast(UserInfo currentUser, UserInfo lastUser) {
        Intent intent = new Intent("com.iqiyi.passportsdk.ACTION_CURRENT_USER_CHANGED");
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_NEW_USER", currentUser);
        intent.putExtra("com.iqiyi.passportsdk.EXTRA_LAST_USER", lastUser);
        // The broadcast goes through LocalBroadcastManager, so only receivers registered with it
        // in this process get it.
        localBroadcastManager.sendBroadcast(intent);
    }

}
