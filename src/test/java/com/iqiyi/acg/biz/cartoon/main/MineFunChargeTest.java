package com.iqiyi.acg.biz.cartoon.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.AcgTinkerApplication;
import com.iqiyi.acg.biz.cartoon.splash.FirstStartTest;
import com.iqiyi.acg.pay.PayWrapperActivity;
import com.iqiyi.passportsdk.LocalPassport;
import com.iqiyi.pay.fun.fragments.FunPayFragment;
import com.iqiyi.pay.vip.activity.PhonePayActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.basepay.request.PayServerHost;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * On the started main screen's 我的 tab, 开通会员 opens the pay wrapper, which opens the VIP cashier
 * for "fun": the cashier shows the FUN page with the packages the pay server answers. It runs in a
 * JVM of its own, as FirstStartTest does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcgTinkerApplication.class)
public class MineFunChargeTest {

    private static final String CASHIER = "{\"code\":\"A00000\",\"data\":{\"vipType\":13,\"vipTypeName\":\"FUN会员\","
            + "\"showAutoRenew\":\"3\",\"partner\":\"fun-partner\",\"userInfo\":{\"isVipUser\":\"false\"},"
            + "\"privilege\":[{\"icon\":\"\",\"text\":\"免广告\",\"url\":\"\"}],"
            + "\"agreement\":[{\"text\":\"会员服务协议\",\"url\":\"\"}],"
            + "\"monthProduct\":[{\"amount\":1,\"productId\":1,\"price\":1200,\"moneyUnit\":\"CNY\",\"name\":\"1个月\",\"sort\":1},"
            + "{\"amount\":6,\"productId\":2,\"price\":6000,\"originPrice\":9000,\"moneyUnit\":\"CNY\",\"name\":\"6个月\",\"sort\":2},"
            + "{\"amount\":12,\"productId\":3,\"price\":10000,\"originPrice\":18000,\"moneyUnit\":\"CNY\",\"name\":\"12个月\",\"recommend\":\"1\",\"sort\":3}]}}";

    /** The main screen's Intent from the process's first start: the terms are agreed once a process. */
    private static Intent mainScreen;

    @Test
    public void theMineTabsChargeOpensTheFunCashier() throws Exception {
        HttpServer pay = payServer(200, CASHIER);
        try {
            PhonePayActivity phonePay = chargeOnTheMineTab();
            LocalPassport.waitUntil(() -> {
                RecyclerView list = phonePay.findViewById(org.velreren.android.video.pay.R.id.productRecyleView);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });

            Fragment fun = phonePay.getSupportFragmentManager().findFragmentByTag(FunPayFragment.class.toString());
            assertNotNull("the cashier adds the FUN page", fun);
            assertTrue("the FUN page shows", fun.isVisible() && fun.getView().getHeight() > 0);
            RecyclerView packages = fun.getView().findViewById(org.velreren.android.video.pay.R.id.productRecyleView);
            assertEquals("it shows the pay server's packages", 3, packages.getAdapter().getItemCount());
            assertTrue(fun.getView().findViewById(org.velreren.android.video.pay.R.id.sview).isShown());
            // the six-month card: its monthly price as such; only the year card says its saving
            View sixMonths = packages.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("¥10/月", ((TextView) sixMonths.findViewById(org.velreren.android.video.pay.R.id.product_title3)).getText().toString());
            assertFalse(sixMonths.findViewById(org.velreren.android.video.pay.R.id.product_title4).isShown());
            View year = packages.findViewHolderForAdapterPosition(2).itemView;
            assertEquals("立省80元", ((TextView) year.findViewById(org.velreren.android.video.pay.R.id.product_title4)).getText().toString());
        } finally {
            pay.stop(0);
        }
    }

    @Test
    public void theFunCashierShowsItsReloadViewWhenThePayServerFails() throws Exception {
        HttpServer pay = payServer(500, "{}");
        try {
            PhonePayActivity phonePay = chargeOnTheMineTab();
            LocalPassport.waitUntil(() -> {
                View empty = phonePay.findViewById(org.velreren.android.video.pay.R.id.tk_empty_layout);
                return empty != null && empty.isShown();
            });

            View reload = phonePay.getSupportFragmentManager().findFragmentByTag(FunPayFragment.class.toString())
                    .getView().findViewById(org.velreren.android.video.pay.R.id.tk_empty_layout);
            assertTrue("the FUN page shows its reload view", reload.isShown());
            LottieAnimationView animation = reload.findViewById(org.velreren.android.video.pay.R.id.phone_empty_img);
            LocalPassport.waitUntil(() -> animation.getComposition() != null);
            assertNotNull("it loads the load error's animation", animation.getComposition());
            assertFalse(((TextView) reload.findViewById(org.velreren.android.video.pay.R.id.phoneEmptyText)).getText().toString().isEmpty());
        } finally {
            pay.stop(0);
        }
    }

    /** A local pay server whose cashierView answers status and body, set as the app's pay server. */
    private static HttpServer payServer(int status, String answer) throws Exception {
        HttpServer pay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pay.createContext("/views/1.0/fun/cashierView", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        pay.start();
        SharedPreferencesFactory.set(RuntimeEnvironment.getApplication(), PayServerHost.KEY,
                "http://127.0.0.1:" + pay.getAddress().getPort());
        return pay;
    }

    /** Starts the app with the terms agreed, clicks 开通会员 on the 我的 tab and opens the cashier it leads to. */
    private static PhonePayActivity chargeOnTheMineTab() throws Exception {
        if (mainScreen == null) {
            mainScreen = FirstStartTest.agreeToTheTerms();
        }
        // the once-a-day login prompt counts as shown today, so only the click starts a page
        PluginSettings.getInstance(RuntimeEnvironment.getApplication())
                .putLong2("last_pop_login_time", System.currentTimeMillis());
        ComicsMainActivity main = Robolectric.buildActivity(ComicsMainActivity.class, mainScreen).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ViewGroup bar = main.findViewById(R.id.main_bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            MainMenuItemView cell = (MainMenuItemView) bar.getChildAt(i);
            if (cell.getMenuItem() == MainMenuItem.MINE) {
                cell.performClick();
            }
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(MainMenuItem.MINE.getTag());
        TextView charge = mine.getView().findViewById(R.id.fun_banner_charge);
        assertEquals("开通会员", charge.getText().toString());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the tabs started before the click
        }

        charge.performClick();
        Intent wrapper = null;
        for (int i = 0; i < 20 && wrapper == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            wrapper = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(PayWrapperActivity.class.getName(), wrapper.getComponent().getClassName());
        PayWrapperActivity payWrapper = Robolectric.buildActivity(PayWrapperActivity.class, wrapper).setup().get();
        Intent cashier = shadowOf(payWrapper).getNextStartedActivity();
        assertEquals(PhonePayActivity.class.getName(), cashier.getComponent().getClassName());
        return Robolectric.buildActivity(PhonePayActivity.class, cashier).setup().get();
    }
}
