package com.velreren.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.userinfo.support.PassportUtils;
import com.iqiyi.acg.userinfo.support.UserInfoCache;
import com.iqiyi.passportsdk.LocalPassport;
import com.velreren.im.Bean.IMSessionListInfo;
import com.velreren.imsdk.db.dao.DaoHolder;
import com.velreren.imsdk.entity.AccountEntity;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The app's IM for a signed-in user: the main screen starts it (IMSDKHelper.initIMSDK), the chat
 * page sends a text through ImModuleApi, and the message list shows the conversation, under the
 * other user's name once the app knows their account.
 */
@RunWith(RobolectricTestRunner.class)
public class IMSDKHelperTest {

    private Application app;
    private LocalPassport passport;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        passport = new LocalPassport();
        passport.signIn("1001", "cookie-1");
        March.start(app);
        UserInfoCache.init();
        // the signed-in user as the app's cache holds it after a sign-in (a cache left by another test is replaced)
        AcgUserInfo signedIn = new AcgUserInfo();
        PassportUtils.fillUserInfo(signedIn);
        UserInfoCache.setUserInfo(signedIn);
    }

    @After
    public void tearDown() {
        IMSDKHelper.getInstance().uninitIMSDK(app);
        UserInfoCache.clear();
        passport.stop();
        March.destroy();
    }

    @Test
    public void aSentTextShowsInTheConversationList() {
        IMSDKHelper.getInstance().initIMSDK(app);
        assertNotNull(IMSDKHelper.client);

        ImModuleApi.getInstance().sendTxtMessage("hello", "2002", "local-1");
        shadowOf(Looper.getMainLooper()).idle();

        List<IMSessionListInfo> sessions = ImModuleApi.getInstance().getCompletionSessionList();
        assertFalse(sessions.isEmpty());
        // (the system sessions, pinned first, come before the chat)
        IMSessionListInfo session = null;
        for (IMSessionListInfo each : sessions) {
            if (each.getSessionUid() == 2002L) {
                session = each;
            }
        }
        assertNotNull(session);
        assertEquals("hello", session.getMsg());
    }

    @Test
    public void aChatWithAKnownAccountIsListedUnderItsName() {
        IMSDKHelper.getInstance().initIMSDK(app);
        AccountEntity other = new AccountEntity();
        other.setUid(2003L);
        other.setNickname("Three");
        DaoHolder.rosterDao.insert(other);

        ImModuleApi.getInstance().sendTxtMessage("hi", "2003", "local-2");
        shadowOf(Looper.getMainLooper()).idle();

        IMSessionListInfo session = null;
        for (IMSessionListInfo each : ImModuleApi.getInstance().getCompletionSessionList()) {
            if (each.getSessionUid() == 2003L) {
                session = each;
            }
        }
        assertNotNull(session);
        assertEquals("Three", session.getNickname());
    }
}
