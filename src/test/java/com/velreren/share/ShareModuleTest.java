package com.velreren.share;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

/**
 * A share asked for from outside opens the share panel with the platforms the caller asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareModuleTest {

    @Test
    public void aShareThatShowsPaopaoOffersItBeforeTheDefaultPlatforms() {
        Application app = RuntimeEnvironment.getApplication();
        ShareParams params = new ShareParams.Builder().url("https://www.example.com/v/1").showPaopao(true).build();
        ShareModule.showDialog(app, params);

        Intent sent = Shadows.shadowOf(app).getNextStartedActivity();
        ShareBean bean = sent.getBundleExtra("bundle").getParcelable("bean");
        assertEquals(Arrays.asList("paopao", "wechat", "wechatpyq", "qq", "qqsp", "xlwb", "link"),
                bean.getCustomizedSharedItems());
    }
}
