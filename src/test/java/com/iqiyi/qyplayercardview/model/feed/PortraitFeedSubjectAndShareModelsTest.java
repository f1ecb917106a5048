package com.iqiyi.qyplayercardview.model.feed;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** The feed's subject and shared-video cards build on their layouts: their holders find the views they fill. */
@RunWith(RobolectricTestRunner.class)
public class PortraitFeedSubjectAndShareModelsTest {

    @Test
    public void holdersFindTheirViews() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(app);
        FrameLayout parent = new FrameLayout(app);

        PortraitFeedSubjectModel subject = new PortraitFeedSubjectModel();
        PortraitFeedSubjectModel.ViewHolder subjectHolder = (PortraitFeedSubjectModel.ViewHolder)
                subject.onCreateViewHolder(subject.createView(parent, tool), tool);
        assertNotNull(subjectHolder.subjectIcon);
        assertNotNull(subjectHolder.mTitle);
        assertNotNull(subjectHolder.hotCount);
        assertNotNull(subjectHolder.flagView);

        PortraitFeedBaseShareVideoModel share = new PortraitFeedBaseShareVideoModel();
        PortraitFeedBaseShareVideoModel.ViewHolder shareHolder = (PortraitFeedBaseShareVideoModel.ViewHolder)
                share.onCreateViewHolder(share.createView(parent, tool), tool);
        assertNotNull(shareHolder.shareLayout);
        assertNotNull(shareHolder.coverImage);
        assertNotNull(shareHolder.titleView);
        assertNotNull(shareHolder.descriptionView);
    }
}
