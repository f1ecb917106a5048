package com.iqiyi.acg.comic.creader.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.basemodel.GiftInfo;
import com.iqiyi.acg.runtime.basemodel.NewUserGiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's reading-gift banner.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGiftTipsViewTest {

    @Test
    public void aGiftBannerShowsAgainAfterItWasHidden() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        UserGiftTipsView view = new UserGiftTipsView(app, null);
        NewUserGiftBean gift = new NewUserGiftBean();
        gift.giftInfo = new GiftInfo();
        gift.giftInfo.readingBannerPic = "https://example.com/banner.png";

        view.showGift(gift, false);
        assertEquals(View.GONE, view.getVisibility());

        view.showGift(gift, true);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
