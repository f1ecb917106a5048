package org.velreren.android.video.pay.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pay.google.GooglePayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.adapter.sdk.PlayerPayAdapter;
import org.velreren.android.video.pay.order.activity.PhonePayActivity;
import org.velreren.android.video.pay.single.activities.QYSinglePayActivity;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpay;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The "pay" module as the player's pay adapter reaches it: a VIP purchase opens the VIP cashier,
 * a registered cashier link the cashier that its sub id names (7: the Google Play page).
 */
@RunWith(RobolectricTestRunner.class)
public class PayModuleTest {

    private LocalPassport passport;
    private Application app;

    @Before
    public void registerThePayModule() throws Exception {
        passport = new LocalPassport();
        app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        // as the start's GlobalModuleAutoRegister does
        ModuleRegisterpay.registerModules(app);
    }

    @After
    public void stopPassport() {
        ModuleManager.getInstance().unregisterModule(ModuleManager.PAY);
        passport.stop();
    }

    @Test
    public void thePlayersGoldVipPurchaseOpensTheVipCashier() {
        new PlayerPayAdapter().toGoldVip("pid-1", "service-1", "album-1", "fr-1", "fc-1");

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), sent.getComponent().getClassName());
        Uri uri = sent.getData();
        assertEquals("album-1", uri.getQueryParameter("aid"));
        assertEquals("vip", uri.getQueryParameter("cashier_type"));
        PhonePayActivity activity = Robolectric.buildActivity(PhonePayActivity.class, sent).setup().get();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRegisteredLinkOpensTheCashierItsSubIdNames() {
        passport.signIn("1001", "cookie-1");
        new PlayerPayAdapter().toRegistered(app, "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\","
                + "\"biz_params\":{\"biz_sub_id\":\"2\",\"biz_params\":\"pid=pid-2&albumId=album-2&singleCashierType=demand\"}}");
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(QYSinglePayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("album-2", sent.getData().getQueryParameter("aid"));

        // another plugin's link opens no cashier
        new PlayerPayAdapter().toRegistered(app, "{\"biz_id\":\"101\",\"biz_plugin\":\"other\","
                + "\"biz_params\":{\"biz_sub_id\":\"2\",\"biz_params\":\"pid=pid-3\"}}");
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aRegisteredGooglePlayLinkOpensTheGooglePlayPage() {
        new PlayerPayAdapter().toRegistered(app, "{\"biz_id\":\"101\",\"biz_plugin\":\"qiyipay\","
                + "\"biz_params\":{\"biz_sub_id\":\"7\",\"biz_params\":\"vipPayAutoRenew=3&appid=vip_monthly\"}}");

        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("vip_monthly", sent.getData().getQueryParameter("googleappid"));
        assertEquals("3", sent.getData().getQueryParameter("vippayautorenew"));
    }
}
