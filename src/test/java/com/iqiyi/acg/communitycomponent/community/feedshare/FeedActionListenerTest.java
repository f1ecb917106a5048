package com.iqiyi.acg.communitycomponent.community.feedshare;

import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.dataloader.beans.community.FeedModel;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.util.Map;

/** The share panel of a feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedActionListenerTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppGlobals.application = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        PingbackSender.drainPendingPingbacks();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void sharingAFeedToWechatSendsAClickPingbackForThatFeed() throws Exception {
        FeedModel feed = new FeedModel();
        feed.setFeedid(4711);
        FeedActionListener panel = new FeedActionListener(feed, new OriginRpageProvider() {
            @Override
            public String getOriginRpage() { return "community_feed"; }

            @Override
            public Map<String, String> getExtra() { return null; }
        }, "hdsl0101") {
            @Override
            public void performDelete() { }
        };

        panel.onSharePlatformClick("wechat");

        boolean sent = false;
        for (ComicCommonPingbackDBean pingback : PingbackSender.drainPendingPingbacks()) {
            JSONObject fields = new JSONObject(pingback.data);
            sent |= "share_wchat".equals(fields.optString("platform")) && "4711".equals(fields.optString("itemid"))
                    && "20".equals(fields.optString("t"));
        }
        assertTrue("no click pingback with platform share_wchat for feed 4711", sent);
    }
}
