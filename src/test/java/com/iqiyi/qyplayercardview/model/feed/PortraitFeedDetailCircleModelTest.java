package com.iqiyi.qyplayercardview.model.feed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** The feed's circle card builds on its layout and, without a card of circles, leaves its list empty. */
@RunWith(RobolectricTestRunner.class)
public class PortraitFeedDetailCircleModelTest {

    @Test
    public void listStaysEmptyWithoutACard() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(app);
        PortraitFeedDetailCircleModel model = new PortraitFeedDetailCircleModel();
        PortraitFeedDetailCircleModel.ViewHolder holder = (PortraitFeedDetailCircleModel.ViewHolder)
                model.onCreateViewHolder(model.createView(new FrameLayout(app), tool), tool);
        model.bindViewData(app, holder, tool, null);

        assertNotNull(holder.circleRecycler);
        assertNull(holder.circleRecycler.getAdapter());
    }
}
