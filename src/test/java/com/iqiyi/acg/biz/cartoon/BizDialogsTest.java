package com.iqiyi.acg.biz.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.energystation.shop.GoodBuyDialog;
import com.iqiyi.acg.biz.cartoon.energystation.shop.SendBatchSuccessDialog;
import com.iqiyi.acg.biz.cartoon.main.community.CommunityRuleDialogFragment;
import com.iqiyi.acg.biz.cartoon.model.BatchSendResult;
import com.iqiyi.acg.biz.cartoon.reader.ClearModeManager;
import com.iqiyi.acg.biz.cartoon.reader.toolbar.ReaderSettingDialogFragment;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.context.QyContext;

/**
 * The biz dialogs as their callers show them: the community's rules dialog with the title and text
 * it is given, closing from its close mark; the energy shop's exchange result, whose alert type
 * picks the button or the text link, and whose link does nothing without a click event; the
 * reader's settings dialog, whose dim button and quality choices reach the reader's listener; the
 * shop's buy dialog, which keeps the count at one and exchanges it with a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class BizDialogsTest {

    private FragmentActivity host;

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        ComicsApplication.applicationContext = RuntimeEnvironment.getApplication();
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void rulesDialogShowsItsTextsAndCloses() {
        CommunityRuleDialogFragment dialog = new CommunityRuleDialogFragment();
        Bundle arg = new Bundle();
        arg.putString("signrule", "Be kind.");
        arg.putString("title", "Rules");
        dialog.setArguments(arg);
        dialog.show(host.getSupportFragmentManager(), "tips");
        ShadowLooper.idleMainLooper();

        View root = dialog.getView();
        assertEquals("Rules", ((TextView) root.findViewById(R.id.tv_rule_title)).getText().toString());
        assertEquals("Be kind.", ((TextView) root.findViewById(R.id.tv_publish_signrule)).getText().toString());
        root.findViewById(R.id.icon_close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("tips"));
    }

    private SendBatchSuccessDialog showResult(int alertType, String clickEvent) {
        BatchSendResult result = new BatchSendResult();
        result.alertType = alertType;
        result.displayName = "See my coupons";
        result.clickEvent = clickEvent;
        SendBatchSuccessDialog dialog = new SendBatchSuccessDialog();
        Bundle arg = new Bundle();
        arg.putSerializable("key_coupon", result);
        dialog.setArguments(arg);
        dialog.show(host.getSupportFragmentManager(), "batch");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void exchangeResultShowsTheButtonOrTheLinkByItsAlertType() {
        View root = showResult(2, null).getView();
        TextView button = root.findViewById(R.id.jump_to_other_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("See my coupons", button.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.jump_to_other_tv).getVisibility());
    }

    @Test
    public void exchangeLinkWithoutAClickEventLeavesTheDialogOpen() {
        View root = showResult(3, null).getView();
        TextView link = root.findViewById(R.id.jump_to_other_tv);
        assertEquals(View.GONE, root.findViewById(R.id.jump_to_other_btn).getVisibility());
        link.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("batch"));
    }

    @Test
    public void readerSettingsTellTheReaderAndCloseOnAQualityChoice() {
        final java.util.List<String> heard = new java.util.ArrayList<>();
        ReaderSettingDialogFragment.show(host.getSupportFragmentManager(), new ReaderSettingDialogFragment.BottomBarListener() {
            @Override
            public void onDismiss() {
                heard.add("dismiss");
            }

            @Override
            public void onBrightnessToggle(boolean dcrease) {
                heard.add("toggle " + dcrease);
            }

            @Override
            public void onClearModeSelected(ClearModeManager.ImageClearMode mode) {
                heard.add("mode " + mode);
            }

            @Override
            public void onBrightnessProgress(int progress) {
            }
        }, "7");
        ShadowLooper.idleMainLooper();
        ReaderSettingDialogFragment dialog = (ReaderSettingDialogFragment)
                host.getSupportFragmentManager().findFragmentByTag("readerSettingDialogFragment");
        View root = dialog.getDialog().findViewById(R.id.read_bottom_bar_high_zone).getRootView();
        root.findViewById(R.id.reader_bottom_bar_dark_img).performClick();
        root.findViewById(R.id.read_bottom_bar_high_zone).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[toggle true, mode HIGH, dismiss]", heard.toString());
        assertNull(host.getSupportFragmentManager().findFragmentByTag("readerSettingDialogFragment"));
    }

    @Test
    public void buyDialogExchangesOneItemAndShowsTheResult() throws Exception {
        final java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            byte[] body = "{\"code\":\"A00000\",\"data\":{\"alertType\":1,\"productType\":1}}"
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        com.iqiyi.acg.api.PluginSettings.getInstance(AppGlobals.appContext).putString2(com.iqiyi.acg.config.ApiServerHost.KEY,
                "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            GoodBuyDialog dialog = new GoodBuyDialog();
            Bundle arg = new Bundle();
            arg.putInt("key_money", 30);
            arg.putString("key_batch_no", "p9");
            arg.putInt("key_total", 5);
            dialog.setArguments(arg);
            dialog.show(host.getSupportFragmentManager(), "buy");
            ShadowLooper.idleMainLooper();
            View root = dialog.getView();
            assertEquals("1", ((TextView) root.findViewById(R.id.count_tv)).getText().toString());
            assertEquals("30能量币", ((TextView) root.findViewById(R.id.money_tv)).getText().toString());
            org.junit.Assert.assertFalse(root.findViewById(R.id.add_btn).isEnabled());
            org.junit.Assert.assertFalse(root.findViewById(R.id.sub_btn).isEnabled());
            root.findViewById(R.id.convert_btn).performClick();
            for (int i = 0; i < 100 && host.getSupportFragmentManager().findFragmentByTag("success") == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(host.getSupportFragmentManager().findFragmentByTag("success"));
            org.junit.Assert.assertTrue(asked.get(0), asked.get(0).contains("goods/exchange")
                    && asked.get(0).contains("productId=p9") && asked.get(0).contains("amount=1"));
        } finally {
            com.iqiyi.acg.api.PluginSettings.getInstance(AppGlobals.appContext).remove2(com.iqiyi.acg.config.ApiServerHost.KEY);
            server.stop(0);
        }
    }
}
