package com.iqiyi.acg.comic.creader.recommend;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.dataloader.beans.comic.ComicRecommendCloudConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader's right-edge recommendation entry shows only while the cloud config enables it.
 */
@RunWith(RobolectricTestRunner.class)
public class CReaderRightSlideTriggerTest {

    @Test
    public void anEntryTheCloudConfigTurnsOffStaysHiddenWhenTheReaderShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        CReaderRightSlideTrigger trigger = new CReaderRightSlideTrigger(app);
        ComicRecommendCloudConfigBean config = new ComicRecommendCloudConfigBean();
        config.enable = 0;

        trigger.setCloudConfig(config);
        trigger.setVisibility(View.VISIBLE);

        assertEquals(View.GONE, trigger.getVisibility());
    }
}
