package com.iqiyi.acg.biz.cartoon.energystation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.energystation.myrecord.MyRecordListActivity;
import com.iqiyi.acg.biz.cartoon.invite.ActiveSuccessDialog;
import com.iqiyi.acg.biz.cartoon.model.ActiveInviteCodeData;
import com.iqiyi.acg.config.ApiServerHost;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The invite code's success dialog lists the rewards and its link opens the records screen, which
 * asks the skill cards from a server on this machine, puts their count in the tab and lists them:
 * a valid card and an expired one (status other than 1), labelled "已失效". Coming back to the
 * screen asks the shown list's first page again, in place of the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordListActivityTest {

    private static final String PAGE = "{\"code\":\"A00000\",\"data\":{\"total_count\":\"2\",\"has_next\":\"0\",\"list\":["
            + "{\"title\":\"Speed\",\"status\":1,\"couponType\":1,\"endTime\":\"2027-01-01\"},"
            + "{\"title\":\"Old\",\"status\":2,\"couponType\":1}]}}";

    private HttpServer server;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = (exchange.getRequestURI().getPath().contains("coupon/skillCards") ? PAGE : "{}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PluginSettings.getInstance(AppGlobals.appContext).putString2(ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        PluginSettings.getInstance(AppGlobals.appContext).remove2(ApiServerHost.KEY);
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void inviteRewardLinkOpensTheRecords() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ActiveInviteCodeData.Reward reward = new ActiveInviteCodeData().new Reward();
        reward.title = "Energy";
        reward.count = 5;
        ArrayList<ActiveInviteCodeData.Reward> rewards = new ArrayList<>();
        rewards.add(reward);
        ActiveSuccessDialog dialog = new ActiveSuccessDialog();
        Bundle arg = new Bundle();
        arg.putSerializable("list", rewards);
        dialog.setArguments(arg);
        dialog.show(host.getSupportFragmentManager(), "active");
        ShadowLooper.idleMainLooper();
        LinearLayout rows = dialog.getView().findViewById(R.id.ll_reward_container);
        assertEquals("+5", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_num)).getText().toString());
        dialog.getView().findViewById(R.id.tv_everyday_task_extra).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MyRecordListActivity.class.getName(), intent.getComponent().getClassName());

        MyRecordListActivity screen = Robolectric.buildActivity(MyRecordListActivity.class, intent).setup().get();
        TextView tab = screen.findViewById(R.id.skill_card_tab_tv);
        waitFor(() -> tab.getText().toString().equals("技能卡 (2)"));
        // both tabs' lists are asked at once, in no fixed order
        assertTrue(asked.toString(), asked.stream().anyMatch(a -> a.contains("coupon/skillCards") && a.contains("pageNo=1")));
        RecyclerView list = screen.findViewById(R.id.abstract_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals("Speed", ((TextView) list.getChildAt(0).findViewById(R.id.coupon_title_tv)).getText().toString());
        assertEquals("已失效", ((TextView) list.getChildAt(1).findViewById(R.id.coupon_action_tv)).getText().toString());
    }

    @Test
    public void aLaterResumeAsksTheShownListAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRecordListActivity.class);
        org.robolectric.android.controller.ActivityController<MyRecordListActivity> controller =
                Robolectric.buildActivity(MyRecordListActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.abstract_list_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        int asksBefore = asked.size();
        controller.pause().resume();
        // The other tab's count request of the first start may come after the list showed: look
        // for the resume's request among all the later ones.
        waitFor(() -> asked.stream().skip(asksBefore) // (a snapshot: a sub list threw when a request came meanwhile)
                .anyMatch(a -> a.contains("coupon/skillCards") && a.contains("pageNo=1")));
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
