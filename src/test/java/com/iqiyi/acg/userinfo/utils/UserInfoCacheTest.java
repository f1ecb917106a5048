package com.iqiyi.acg.userinfo.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The cache saves each user info that differs from the one it replaces.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoCacheTest {

    private static AcgUserInfo user(String userId) {
        AcgUserInfo info = new AcgUserInfo();
        info.userId = userId;
        return info;
    }

    @Test
    public void switchingBackToTheEarlierUserIsSaved() {
        QyContext.sAppContext = RuntimeEnvironment.getApplication();
        UserInfoCache.update(user("1001"));
        UserInfoCache.update(user("1002"));
        UserInfoCache.update(user("1001"));

        String saved = SharedPreferencesHelper.getInstance(QyContext.sAppContext).getStringValue("ACG_USER_INFO");
        assertEquals("1001", new Gson().fromJson(saved, AcgUserInfo.class).userId);
    }
}
