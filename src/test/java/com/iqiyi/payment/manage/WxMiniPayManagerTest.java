package com.iqiyi.payment.manage;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.basepay.api.PayManager;
import com.iqiyi.payment.model.PayArg;
import com.iqiyi.qywechat.WeChatConfig;
import com.iqiyi.qywechat.WeChatConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The WeChat mini program pay: it hands the host's WeChat settings to the WeChat module, launches
 * the mini program and takes the first answer that the mini program's callback broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class WxMiniPayManagerTest {

    @Test
    public void theFirstMiniProgramAnswerReachesTheCallbackOnce() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesFactory.set(app, "weixin_app_id", "wx-app");
        SharedPreferencesFactory.set(app, "weixin_app_key", "wx-key");
        // what the host's pay init keeps: the app's context
        PayManager.getInstance().context = app;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();

        new WxMiniPayManager().startWxMiniPay(activity, new PayArg(),
                (status, token, orderNumber) -> answers.add(status + "/" + token + "/" + orderNumber));
        Intent answer = new Intent(WeChatConstants.miniProgramCallbackKey)
                .putExtra("status", "0").putExtra("token", "t-1").putExtra("orderNumber", "o-1");
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(answer);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(answer);

        assertEquals("wx-key", WeChatConfig.getInstance().appKey);
        assertEquals("[0/t-1/o-1]", answers.toString());
    }

    @Test
    public void aSecondStartBeforeTheAnswerStillTakesTheAnswerOnce() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesFactory.set(app, "weixin_app_id", "wx-app");
        SharedPreferencesFactory.set(app, "weixin_app_key", "wx-key");
        PayManager.getInstance().context = app;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();

        WxMiniPayManager manager = new WxMiniPayManager();
        manager.startWxMiniPay(activity, new PayArg(), (status, token, orderNumber) -> answers.add("first"));
        manager.startWxMiniPay(activity, new PayArg(), (status, token, orderNumber) -> answers.add("second"));
        Intent answer = new Intent(WeChatConstants.miniProgramCallbackKey).putExtra("status", "0");
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(answer);
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(answer);

        assertEquals("[second]", answers.toString());
    }
}
