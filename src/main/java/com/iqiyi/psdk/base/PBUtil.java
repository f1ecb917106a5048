/*
 * Reads the current passport user's profile and membership state and answers questions about them.
 * Most getters fetch the user from PassportSdkFacade, check isLoggedIn, and then return one
 * login-response field, or a null, empty or zero default. Membership is judged at two levels.
 * isVipActive tests the single vip record. The list helpers find a list entry by type
 * (findVipBean, findVipBeanFor) and test it with isVipBeanActive; getAllVipTypes joins the active
 * types into a comma list, which hasAnyVipType and the type-group checks search. Several methods
 * hold the UserManager read lock while they read the user's fields or list.
 */
package com.iqiyi.psdk.base;

import com.iqiyi.passportsdk.PassportInitializer;
import com.iqiyi.passportsdk.registry.UserManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.logout.SharedPrefs;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PBUtil {

    /**
     * Switches the vip record's status from "0" to "1" and saves the user. The dereference on the
     * next lines depends on isVipInactive having already confirmed a login and a non-null vip
     * record.
     */
    public static void activateVip() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (isVipInactive()) {
            userInfo.getLoginResponse().vip.status = "1";
            PassportSdkFacade.saveUserInfo(userInfo);
        }

    }

    /**
     * A list entry counts as active only when validFlag and status are both "1" and its expire
     * time passes isValidExpireTime. A null entry is inactive.
     */
    private static boolean isVipBeanActive(UserInfo.VipListBean bean) {
        boolean result = false;
        if (bean == null) {
            return false;
        } else {
            if ("1".equals(bean.validFlag)) {
                if ("1".equals(bean.status)) {
                    if (isValidExpireTime(bean.expireTime)) {
                        result = true;
                    }
                }
            }

            return result;
        }
    }

    public static String getCookieQencry() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().cookie_qencry : null;
    }

    /**
     * Picks an entry by type only (the types accepted by isVipTypeSupported) and does not look at
     * validFlag or status. It returns null when signed out or when the list is null or empty.
     */
    public static UserInfo.VipListBean getFirstValidVip() {
        List<UserInfo.VipListBean> vipList = getVipList();
        UserInfo.VipListBean bean = null;
        if (vipList != null && vipList.size() != 0) {
            for (int i = 0; i < vipList.size(); i++) {
                bean = vipList.get(i);
                // Null entries are skipped. A non-null entry must have a non-null vipType, because
                // isVipTypeSupported calls hashCode on it.
                if (bean != null && isVipTypeSupported(bean.vipType)) {
                    return bean;
                }
            }
        }

        // falls back to the last entry when no supported type is found
        return bean;
    }

    /**
     * An empty expire time counts as valid, for example a record with no expiry. A positive number
     * is valid. Zero, a negative number, or text that makes parseLong throw NumberFormatException
     * counts as invalid.
     */
    public static boolean isValidExpireTime(String expireTime) {
        if (StringUtils2.isEmpty(expireTime)) {
            return true;
        } else {
            try {
                if (StringUtils2.parseLong(expireTime) > 0L) {
                    return true;
                }

                return false;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * Looks up the current user's first list entry with this type, under the read lock, and
     * applies the same validFlag/status/expire rule used for the vip record.
     */
    public static boolean isVipTypeActive(String vipType) {
        return StringUtils2.isEmpty(vipType) ? false : isVipBeanActive(findVipBean(vipType));
    }

    public static boolean isH5OrPcPlatform(String platform) {
        return "pcw".equals(platform) || "ios_h5".equals(platform) || "android_h5".equals(platform);
    }

    /**
     * The name gets the user id appended when signed in, so each signed-in account has its own
     * preference file, separate from the signed-out one.
     */
    public static String getSharedPreferencesName() {
        if (PassportSdkFacade.isLogin()) {
            return "com.iqiyi.passportsdk.SharedPreferences" + getUserId2();
        } else {
            return "com.iqiyi.passportsdk.SharedPreferences";
        }
    }

    public static String getEmail() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().email : null;
    }

    public static String getIcon() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().icon : null;
    }

    /**
     * Returns an empty string rather than null when signed out, so callers such as
     * getSharedPreferencesName can concatenate the result directly.
     */
    public static String getUserId2() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().getUserId() : "";
    }

    public static String getUname() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().uname : null;
    }

    public static String getPhone() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().phone : null;
    }

    public static String getAreaCode() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().area_code : null;
    }

    /**
     * Returns 0 when signed out. getUserRegTime relies on this zero to produce an empty string.
     */
    public static long getJoinTime() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().jointime : 0L;
    }

    public static String getSelfIntro() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().self_intro : null;
    }

    /**
     * Returns null when signed out, when there is no login response, or when the response has no
     * list.
     */
    private static List<UserInfo.VipListBean> getVipList() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (!isLoggedIn(userInfo)) {
            return null;
        } else {
            return userInfo.getLoginResponse() == null ? null : userInfo.getLoginResponse().mVipList;
        }
    }

    /**
     * The type check runs only after isVipActive passes. An active record whose vipType is not in
     * the listed cases (for example "3") still yields false.
     */
    public static boolean isVipMember() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (!isVipActive(userInfo)) {
            return false;
        } else {
            String vipType = userInfo.getLoginResponse().vip.vipType;
            if (StringUtils2.isEmpty(vipType)) {
                return false;
            } else {
                switch (vipType) {
                    case "1":
                    case "6":
                    case "19":
                    case "22":
                    case "24":
                    case "26":
                    case "28":
                    case "30":
                    case "32":
                    case "34":
                    case "36":
                    case "38":
                    case "40":
                    case "42":
                    case "44":
                    case "46":
                        return true;
                    default:
                        return false;
                }
            }
        }
    }

    /**
     * Reports the initializer's initialized flag.
     */
    public static boolean isPassportDebug() {
        return PassportInitializer.initialized;
    }

    /**
     * The list is rebuilt on every call. The result is true as soon as any one of the user's
     * currently active list types appears in it.
     */
    public static boolean hasSpecialVipTypes() {
        List<String> vipTypes = new ArrayList<>();
        vipTypes.add("1");
        vipTypes.add("3");
        vipTypes.add("4");
        vipTypes.add("16");
        vipTypes.add("5");
        vipTypes.add("7");
        vipTypes.add("8");
        vipTypes.add("10");
        vipTypes.add("14");
        vipTypes.add("13");
        vipTypes.add("18");
        vipTypes.add("17");
        vipTypes.add("45");
        vipTypes.add("50");
        vipTypes.add("56");
        vipTypes.add("58");
        return hasAnyVipType(vipTypes);
    }

    /**
     * Unlike the other getters, this one throws instead of returning a default when no user is
     * signed in, so callers must check the login first.
     */
    public static boolean isPhoneUnbound() {
        if (!PassportSdkFacade.isLogin()) {
            throw new RuntimeException("please login first");
        } else {
            String phone = PassportSdkFacade.getCurrentUser().getLoginResponse().phone;
            return StringUtils2.isEmpty(phone);
        }
    }

    /**
     * A signed-out user, and a ptid whose two checked characters are anything other than "00" or
     * "10", both fall through to true.
     */
    public static boolean isPtidValid() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (isLoggedIn(userInfo)) {
            String ptid = userInfo.getLoginResponse().ptid;
            if (StringUtils2.isEmpty(ptid)) {
                return false;
            }

            if (ptid.length() < 14) {
                return false;
            }

            // characters 12-13 of the ptid; "00" and "10" are rejected
            String segment = ptid.substring(12, 14);
            byte index = -1;
            // The hash switch only narrows the candidates: 1536 and 1567 are the String hash codes
            // of "00" and "10". equals then confirms the match, so another string with the same
            // hash is not rejected.
            int hash = segment.hashCode();
            switch(hash) {
                case 1536:
                    if (segment.equals("00")) {
                        index = 0;
                    }
                    break;
                case 1567:
                    if (segment.equals("10")) {
                        index = 1;
                    }
            }

            if (index == 0) {
                return false;
            }

            if (index == 1) {
                return false;
            }
        }

        return true;
    }

    public static boolean isSecondVerifyTransfer() {
        // The stored value is read as "encUid,timestamp". It comes from the shared,
        // non-user-specific preference file, so it survives account switches.
        String stored = SharedPrefs.getString("TRIGGER_SECOND_VERIFY_USER_INFO", "", "com.iqiyi.passportsdk.SharedPreferences");
        PassportLog.logPassport("isSecondVerifyTransfer:", stored + "," + getEncUid2() + ", " + System.currentTimeMillis());
        if (PassportSdkFacade.isLogin() && !StringUtils2.isEmpty(stored)) {
            String[] parts = stored.split(",");
            // True only for a different account than the one that stored the record. A record
            // whose first part matches the current encUid, or that lacks a second part, gives
            // false.
            if (parts.length >= 2 && !StringUtils2.isEmpty(parts[0]) && !parts[0].equals(getEncUid2())) {
                long timestamp = StringUtils2.toLong(parts[1]);
                // valid for seven days
                return System.currentTimeMillis() - timestamp <= 604800000L;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * A narrower type group than hasSpecialVipTypes, checked the same way against the active
     * types.
     */
    public static boolean hasBasicVipTypes() {
        List<String> vipTypes = new ArrayList<>();
        vipTypes.add("1");
        vipTypes.add("3");
        vipTypes.add("4");
        vipTypes.add("16");
        vipTypes.add("13");
        vipTypes.add("14");
        return hasAnyVipType(vipTypes);
    }

    /**
     * Requires an active vip record. A missing record is treated as an empty autoRenew value, and
     * only the exact string "1" means renewal is on.
     */
    public static boolean isVipAutoRenew() {
        if (PassportSdkFacade.isLogin() && isVipUser()) {
            UserInfo userInfo = PassportSdkFacade.getCurrentUser();
            if (userInfo != null) {
                UserInfo.VipInfo vip = userInfo.getLoginResponse().vip;
                String autoRenew;
                if (vip != null) {
                    autoRenew = vip.autoRenew;
                } else {
                    autoRenew = "";
                }

                boolean result;
                if ("1".equals(autoRenew)) {
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        }

        return false;
    }

    /**
     * Only the exact status "0" counts as inactive. A missing record, a signed-out user, or any
     * other status value gives false, so activateVip leaves those cases untouched.
     */
    public static boolean isVipInactive() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (isLoggedIn(userInfo) && userInfo.getLoginResponse().vip != null) {
            String status = userInfo.getLoginResponse().vip.status;
            return "0".equals(status);
        } else {
            return false;
        }
    }

    public static boolean isVipUser() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isVipActive(userInfo);
    }

    /**
     * Holds the read lock for the whole scan so the list cannot change mid-iteration. The result
     * is the validity of the first entry whose type is "1", "3", "4", "16" or "58", in list order.
     * It returns 0 when signed out or when no entry matches.
     */
    public static long getVipValidity() {
        ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
        readLock.lock();

        try {
            UserInfo userInfo = PassportSdkFacade.getCurrentUser();
            if (!isLoggedIn(userInfo)) {
                return 0L;
            }

            List<UserInfo.VipListBean> vipList = userInfo.getLoginResponse().mVipList;
            if (vipList != null && vipList.size() != 0) {
                Iterator<UserInfo.VipListBean> iterator = vipList.iterator();

                while(iterator.hasNext()) {
                    UserInfo.VipListBean bean = iterator.next();
                    if (!StringUtils2.isEmpty(bean.vipType)) {
                        byte index = -1;
                        switch(bean.vipType.hashCode()) {
                            case 49:
                                if (bean.vipType.equals("1")) {
                                    index = 1;
                                }
                                break;
                            case 51:
                                if (bean.vipType.equals("3")) {
                                    index = 2;
                                }
                                break;
                            case 52:
                                if (bean.vipType.equals("4")) {
                                    index = 0;
                                }
                                break;
                            case 1573:
                                if (bean.vipType.equals("16")) {
                                    index = 3;
                                }
                                break;
                            case 1699:
                                if (bean.vipType.equals("58")) {
                                    index = 4;
                                }
                        }

                        // Every matched index returns immediately. An unmatched type leaves index
                        // at -1 and the scan continues to the next entry.
                        switch(index) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                return bean.validity;
                            default:
                                break;
                        }
                    }
                }
            }

            return 0L;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * The lock covers only the three field reads; the comparison runs after unlocking on the
     * copied strings. userInfo must not be null, since it is dereferenced directly. A missing
     * response or vip record leaves all three values null, which gives false.
     */
    public static boolean isVipActive(UserInfo userInfo) {
        ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
        readLock.lock();

        String validFlag;
        String status;
        String expireTime;
        try {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            if (loginResponse != null && loginResponse.vip != null) {
                validFlag = userInfo.getLoginResponse().vip.validFlag;
                status = userInfo.getLoginResponse().vip.status;
                expireTime = userInfo.getLoginResponse().vip.expireTime;
            } else {
                validFlag = null;
                status = null;
                expireTime = null;
            }
        } finally {
            readLock.unlock();
        }

        return "1".equals(validFlag) && "1".equals(status) && isValidExpireTime(expireTime);
    }

    public static String getEncUid2() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        return isLoggedIn(userInfo) ? userInfo.getLoginResponse().getEncUid() : "";
    }

    /**
     * Returns the first entry in list order whose type equals vipType, so a duplicate type later
     * in the list is never seen. It returns null for an empty type, a signed-out user or a null
     * list.
     */
    public static UserInfo.VipListBean findVipBean(String vipType) {
        if (StringUtils2.isEmpty(vipType)) {
            return null;
        } else {
            ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
            readLock.lock();

            try {
                UserInfo userInfo = PassportSdkFacade.getCurrentUser();
                if (!isLoggedIn(userInfo)) {
                    return null;
                }

                List<UserInfo.VipListBean> vipList = userInfo.getLoginResponse().mVipList;
                if (vipList == null) {
                    return null;
                }

                for(int i = 0; i < vipList.size(); ++i) {
                    UserInfo.VipListBean bean = vipList.get(i);
                    if (vipType.equals(bean.vipType)) {
                        return bean;
                    }
                }

                return null;
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Outside the main process it logs and returns -1 without asking PBLoginMgr. A
     * RuntimeException from that call is logged and also yields -1.
     */
    public static int getEmailActivateStatus() {
        int result = -1;
        try {
            if (!PassportSdkFacade.isMainProcess()) {
                PassportLog.logPassport("isEmailActivite", "this IPassportAction can only access in main process");
            } else {
                result = PBLoginMgr.getInstance().getSnsLoginType();
            }
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }

        return result;
    }

    public static boolean isSpecialType56(String vipType) {
        return "56".equals(vipType);
    }

    /**
     * Same rule as isVipTypeActive, but it uses the given user and no lock. This lets
     * getAllVipTypes call it while it already holds the read lock.
     */
    private static boolean isVipTypeActiveFor(UserInfo userInfo, String vipType) {
        return StringUtils2.isEmpty(vipType) ? false : isVipBeanActive(findVipBeanFor(userInfo, vipType));
    }

    /**
     * Lock-free counterpart of findVipBean for an explicit user. The caller is responsible for any
     * locking.
     */
    public static UserInfo.VipListBean findVipBeanFor(UserInfo userInfo, String vipType) {
        if (userInfo != null) {
            if (StringUtils2.isEmpty(vipType)) {
                return null;
            } else if (!isLoggedIn(userInfo)) {
                return null;
            } else {
                List<UserInfo.VipListBean> vipList = userInfo.getLoginResponse().mVipList;
                if (vipList == null) {
                    return null;
                } else {
                    for(int i = 0; i < vipList.size(); ++i) {
                        UserInfo.VipListBean bean = vipList.get(i);
                        if (vipType.equals(bean.vipType)) {
                            return bean;
                        }
                    }

                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * vipType must not be null, because hashCode is called on it. Each hash case is confirmed with
     * equals before the index is set, so only the exact strings "1", "3", "4", "6", "16" and "58"
     * return true.
     */
    public static boolean isVipTypeSupported(String vipType) {
        byte index = -1;
        switch(vipType.hashCode()) {
            case 49:
                if (vipType.equals("1")) {
                    index = 0;
                }
                break;
            case 51:
                if (vipType.equals("3")) {
                    index = 1;
                }
                break;
            case 52:
                if (vipType.equals("4")) {
                    index = 2;
                }
                break;
            case 54:
                if (vipType.equals("6")) {
                    index = 3;
                }
                break;
            case 1573:
                if (vipType.equals("16")) {
                    index = 4;
                }
                break;
            case 1699:
                if (vipType.equals("58")) {
                    index = 5;
                }
        }

        switch(index) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Collects each active list type followed by a comma, then cuts the last comma. For example,
     * active types "1" and "4" build "1,4," and return "1,4". Each type is judged by its first
     * list entry, so a type listed twice is appended twice when that first entry is active.
     */
    public static String getAllVipTypes() {
        UserInfo userInfo = PassportSdkFacade.getCurrentUser();
        if (!isLoggedIn(userInfo)) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            ReentrantReadWriteLock.ReadLock readLock = UserManager.getInstance().getReadLock();
            readLock.lock();

            try {
                Iterator<UserInfo.VipListBean> iterator = userInfo.getLoginResponse().mVipList.iterator();

                while(iterator.hasNext()) {
                    UserInfo.VipListBean bean = iterator.next();
                    if (isVipTypeActiveFor(userInfo, bean.vipType)) {
                        builder.append(bean.vipType);
                        builder.append(",");
                    }
                }
            } finally {
                readLock.unlock();
            }

            String result = builder.toString();
            PassportLog.logPassport("PBUtil-->", "getAllVipTypes final result is : " + result);
            // builder.length() equals result.length() here, so the substring drops exactly the
            // trailing comma. An empty builder returns "" instead.
            return !StringUtils2.isEmpty(result) ? result.substring(0, builder.length() - 1) : "";
        }
    }

    /**
     * With no active types the split yields one empty string. That matches only if the given list
     * contains "", which none of the built-in groups do.
     */
    public static boolean hasAnyVipType(List<String> vipTypes) {
        String[] activeTypes = getAllVipTypes().split(",");

        for (String type : activeTypes) {
            if (vipTypes.contains(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * userInfo must be non-null. Callers pass PassportSdkFacade.getCurrentUser() straight in
     * without a null check.
     */
    public static boolean isLoggedIn(UserInfo userInfo) {
        return userInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN;
    }

    /**
     * Alias of getCookieQencry: the encrypted cookie, or null when signed out.
     */
    public static String getAuthcookie() {
        return getCookieQencry();
    }

    public static UserInfo getUserInfo() {
        return PassportSdkFacade.getCurrentUser();
    }

    public static String getUserId() {
        return getUserId2();
    }

    public static String getUserName() {
        return getUname();
    }

    public static String getUserIcon() {
        return getIcon();
    }

    public static String getUserPhone() {
        return getPhone();
    }

    public static String getUserPhoneAreaCode() {
        return getAreaCode();
    }

    /** When the account was registered (the profile's join time), as text; "" when signed out. */
    public static String getUserRegTime() {
        long joinTime = getJoinTime();
        return joinTime > 0L ? String.valueOf(joinTime) : "";
    }

    public static boolean isSecondVerifyTransferUser() {
        return isSecondVerifyTransfer();
    }

    /** The sign-in way of the account (the third-party type, -1 for the account's own). */
    public static int getLoginType() {
        return com.iqiyi.psdk.base.login.PBLoginMgr.getInstance().getSnsLoginType();
    }

    public static boolean isVip() {
        return isVipUser();
    }

    /**
     * Checks only the single vip record, not the list entries, unlike isVipTypeActive.
     */
    public static boolean isVipValid() {
        return isVipActive(PassportSdkFacade.getCurrentUser());
    }

    public static boolean isVipValid(UserInfo userInfo) {
        return isVipActive(userInfo);
    }

    /** Reads the signed-in user's info again from the server. */
    public static void syncUserInfo() {
        // Nothing is requested when signed out, since the cookie is then null and
        // StringUtils2.isEmpty is applied to it.
        String cookie = getCookieQencry();
        if (!StringUtils2.isEmpty(cookie)) {
            PassportSdkFacade.login(cookie, null);
        }
    }
}
