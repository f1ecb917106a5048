package com.iqiyi.acg.communitycomponent.widget.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.dataloader.beans.community.CircleWorksItemBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.util.ArrayList;
import java.util.List;

/** The works cards on a circle's page. */
@RunWith(RobolectricTestRunner.class)
public class CircleWorksListViewTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        AppGlobals.application = RuntimeEnvironment.getApplication();
        QyContext.bindContext(AppGlobals.appContext);
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        PingbackSender.drainPendingPingbacks();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aWorksCardThatComesIntoViewSendsItsExposurePingback() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CircleWorksListView works = new CircleWorksListView(page);
        page.setContentView(works);
        CircleWorksItemBean comic = new CircleWorksItemBean();
        comic.type = 1;
        comic.workId = "w42";
        comic.title = "A comic";
        List<CircleWorksItemBean> list = new ArrayList<>();
        list.add(comic);

        works.setData(list);
        works.measure(1080, 1920);
        works.layout(0, 0, 1080, 1920);

        boolean sent = false;
        for (ComicCommonPingbackDBean pingback : PingbackSender.drainPendingPingbacks()) {
            JSONObject fields = new JSONObject(pingback.data);
            sent |= "club_detail".equals(fields.optString("rpage")) && "card_IP".equals(fields.optString("block"))
                    && "card_comic".equals(fields.optString("rseat")) && "w42".equals(fields.optString("contentid"));
        }
        assertTrue("no exposure pingback of card_IP on club_detail for work w42", sent);
    }
}
