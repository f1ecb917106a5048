package com.velreren.zt.live.room.liveroom.tab.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.velreren.live.qylwebview.WebViewWrapper;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.liveroom.tab.h5.bridge.JsBridge;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The room's web screen, opened with a page's address: it loads the page, shows the page's title,
 * and hands the room's chat messages to the page only for the message types the page subscribed
 * to through the native bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsThePageAndPassesItsSubscribedMessages() {
        String url = "https://live.example/notice";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .setData(Uri.parse(url));
        ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).create();
        WebActivity activity = controller.get();
        WebView web = (WebView) ((android.view.ViewGroup) activity.findViewById(R.id.fw_load_progress).getParent())
                .getChildAt(3);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        controller.start().resume().visible();

        TextView title = activity.findViewById(R.id.title_txt);
        shadow.getWebChromeClient().onReceivedTitle(web, "Notice");
        assertEquals("Notice", title.getText().toString());

        JsBridge bridge = (JsBridge) shadow.getJavascriptInterface(WebViewWrapper.BRIDGE_NAME);
        assertTrue(bridge.invoke("{\"native_code\":20001,\"data\":{\"msg_types\":[\"1027\"]}}"));
        MsgInfo other = new MsgInfo();
        other.setType(1001);
        NotificationCenter.getInstance().postNotification(R.id.NID_RECEIVE_ORIGINAL_MESSAGE, Arrays.asList(other));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("\"10004\""));
        MsgInfo hostMsg = new MsgInfo();
        hostMsg.setType(1027);
        NotificationCenter.getInstance().postNotification(R.id.NID_RECEIVE_ORIGINAL_MESSAGE, Arrays.asList(hostMsg));
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:QYLiveWeb({\"web_code\":\"10001\""));

        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
