package com.iqiyi.qyplayercardview.model.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.qyplayercardview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/** The topic card builds on its layout and, without a topic block to show, tells no show. */
@RunWith(RobolectricTestRunner.class)
public class PortraitFeedTopicModelTest {

    @After
    public void tearDown() {
        PingbackController.setAdapter(null);
    }

    @Test
    public void noShowWithoutATopic() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        List<HashMap<String, String>> sent = new ArrayList<>();
        PingbackController.setAdapter(new AbstractPingbackAdapter() {
            @Override
            public void sendPingback(PingbackUrlType uType, HashMap<String, String> params) {
                sent.add(params);
            }
        });
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(app);
        PortraitFeedTopicModel model = new PortraitFeedTopicModel();
        View view = model.createView(new FrameLayout(app), tool);
        AbstractCardModel.ViewHolder holder = model.onCreateViewHolder(view, tool);
        model.bindViewData(app, holder, tool, null);
        model.bindViewData(app, holder, tool, null);

        assertNotNull(view.findViewById(R.id.title));
        assertEquals(0, sent.size());
    }
}
