package com.iqiyi.acg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat answers the sign-in request by starting the app's <package>.wxapi.WXEntryActivity: an
 * authorized answer hands its code to the waiting pages (GET_WX_CODE with "code"), a refused one
 * sends the broadcast without a code; an Intent that is not WeChat's closes the screen with no
 * broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> heard = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            heard.add(intent);
        }
    };
    private LocalPassport passport;

    @Before
    public void setUp() throws Exception {
        passport = new LocalPassport();
        LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).registerReceiver(receiver,
                new IntentFilter(com.velreren.video.wxapi.WXEntryActivity.ACTION_GET_WX_CODE));
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(PassportSdkFacade.getAppContext()).unregisterReceiver(receiver);
        passport.stop();
    }

    /** The Intent WeChat sends back (its SDK's message fields and checksum, then the answer). */
    private Intent weChatAnswer(int errCode, String code) {
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent().setClassName(app, app.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return intent.putExtras(bundle);
    }

    private WXEntryActivity open(Intent intent) {
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        WXEntryActivity screen = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void anAuthorizedAnswerHandsItsCodeOn() {
        WXEntryActivity screen = open(weChatAnswer(BaseResp.ErrCode.ERR_OK, "c0de-77"));
        assertEquals(1, heard.size());
        assertEquals("c0de-77", heard.get(0).getStringExtra("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedAnswerEndsTheWaitWithoutACode() {
        WXEntryActivity screen = open(weChatAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals(1, heard.size());
        assertFalse(heard.get(0).hasExtra("code"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anotherIntentClosesTheScreenQuietly() {
        WXEntryActivity screen = open(new Intent().setClassName(app, WXEntryActivity.class.getName()));
        assertTrue(heard.isEmpty());
        assertTrue(screen.isFinishing());
    }
}
