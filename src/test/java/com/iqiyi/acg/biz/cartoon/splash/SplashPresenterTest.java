package com.iqiyi.acg.biz.cartoon.splash;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.iqiyi.acg.componentmodel.ad.session.AdSession;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The splash's presenter holds the ad component's splash ad: a click on the open ad shows it to the
 * listener that the splash set, which, with no splash ad loaded, hears at once that the ad ended.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {

    @Test
    public void aClickOnTheOpenAdShowsTheSplashAdToTheSplashsListener() {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        List<String> heard = new ArrayList<>();
        SplashPresenter presenter = new SplashPresenter(app);
        presenter.setAdCallback(new AdSession.AdEventListener() {
            @Override
            public void onAdShow() {
                heard.add("show");
            }

            @Override
            public void onAdClick() {
                heard.add("click");
            }

            @Override
            public void onAdEnd() {
                heard.add("end");
            }

            @Override
            public void onAdTimeOver() {
                heard.add("time over");
            }

            @Override
            public void onAdSkip() {
                heard.add("skip");
            }
        });
        presenter.notifyAdClick();
        assertEquals("[end]", heard.toString());
        presenter.onDestroy();
    }
}
