package com.iqiyi.acg.comichome.presenter;

import static org.junit.Assert.assertTrue;

import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.commonwidget.home.model.HomeOperationBean;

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

/**
 * A card tab's presenter sends the pingbacks its cards hand to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPagePingbackTest {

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
    public void tappingAComicInTheHistoryCardSendsAClickPingback() throws Exception {
        CardPagePresenter presenter = new CardPagePresenter(RuntimeEnvironment.getApplication(),
                new HomeOperationBean.TabItem(), 0, null);
        // as the history card does for its second item
        CardPingBackBean tap = new CardPingBackBean().setBlock("my_history").setRseat("comic").setType("20")
                .setId("c42").setPosition(2).setRpage("commend1_others");

        presenter.onPingbackCard2(tap);

        boolean sent = false;
        for (ComicCommonPingbackDBean pingback : PingbackSender.drainPendingPingbacks()) {
            JSONObject fields = new JSONObject(pingback.data);
            sent |= "my_history".equals(fields.optString("block")) && "comic".equals(fields.optString("rseat"))
                    && "20".equals(fields.optString("t"));
        }
        assertTrue("no click pingback with block my_history and rseat comic", sent);
    }
}
