package com.iqiyi.acg.adcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.adcomponent.reader.AcgReaderPayAdView;
import com.iqiyi.acg.componentmodel.ad.AdView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's pay page asks the ad component for its ad view (ACTION_GET_READER_PAY_AD) and gets the pay-page
 * ad, which goes into the page's container once an ad is held.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPayAdTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        March.start(app);
        // an ad already loaded (as ReaderADPresenter.loadPayAd keeps it), so no request goes out
        AcgADResourceBean.AcgADResourceDetail ad = new AcgADResourceBean.AcgADResourceDetail();
        ad.thumbnailUrl = "http://127.0.0.1:1/pay-ad.png";
        AcgReaderPayAdView.mADResourceDetail = ad;
    }

    @After
    public void tearDown() {
        AcgReaderPayAdView.mADResourceDetail = null;
        March.destroy();
    }

    @Test
    public void thePayPageGetsThePayAdView() {
        // (as ReaderPayViewModel and CReaderPayHandler ask for it)
        AdView adView = (AdView) March.request("ACG_AD", app, "ACTION_GET_READER_PAY_AD").build().getResult();
        assertTrue(adView instanceof AcgReaderPayAdView);
        assertTrue(adView.hasValidData());
        FrameLayout container = new FrameLayout(app);
        assertTrue(adView.attach(container, 0));
        assertEquals(adView, container.getChildAt(0));
    }
}
