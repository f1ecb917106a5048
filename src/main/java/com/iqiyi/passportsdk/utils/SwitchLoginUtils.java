/*
 * A thin layer over the switch-login helper. It records logouts, lists at most three recent users
 * that still have a token in the helper's order, and removes a user by uid.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.bean.PsdkLoginInfoBean;
import com.iqiyi.psdk.base.utils.PsdkSwitchLoginHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.velreren.baselib.utils.BaseCollectionUtils;
import org.velreren.basecore.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

public class SwitchLoginUtils {

    public static void addLogoutRecord(PsdkLoginInfoBean bean, boolean isLogoutForeLogin) {
        PsdkSwitchLoginHelper.Companion.addLogoutRecord(bean, isLogoutForeLogin);
    }

    public static List<PsdkLoginInfoBean> getRecentUsers() {
        List<PsdkLoginInfoBean> users = PsdkSwitchLoginHelper.Companion.getUserListByOrder();
        // Users without a token are removed through the iterator, from the list object the helper
        // returned.
        Iterator<PsdkLoginInfoBean> it = users.iterator();
        while (it.hasNext()) {
            PsdkLoginInfoBean user = it.next();
            if (StringUtils.isEmpty(user.getUserToken())) {
                it.remove();
            }
        }
        // Five users with a token give the first three, as a subList view of the filtered list.
        if (!BaseCollectionUtils.isEmpty(users) && users.size() > 3) {
            return users.subList(0, 3);
        }
        return users;
    }

    public static void removeUser(String uid) {
        // A null or empty uid does nothing.
        if (StringUtils2.isEmpty(uid)) {
            return;
        }
        PsdkSwitchLoginHelper.Companion.removeInfoByUid(uid);
    }
}
