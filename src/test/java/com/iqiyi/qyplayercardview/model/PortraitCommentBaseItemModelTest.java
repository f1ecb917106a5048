package com.iqiyi.qyplayercardview.model;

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

/** The comment item builds on its layout: its holder finds the avatar, name, text, date, like and reply views and the divider. */
@RunWith(RobolectricTestRunner.class)
public class PortraitCommentBaseItemModelTest {

    @Test
    public void holderFindsEveryView() {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(app);
        PortraitCommentBaseItemModel model = new PortraitCommentBaseItemModel();
        PortraitCommentBaseItemModel.ViewHolder holder = (PortraitCommentBaseItemModel.ViewHolder)
                model.onCreateViewHolder(model.createView(new FrameLayout(app), tool), tool);

        assertNotNull(holder.userIcon);
        assertNotNull(holder.userName);
        assertNotNull(holder.content);
        assertNotNull(holder.date);
        assertNotNull(holder.replyButton);
        assertNotNull(holder.favourCount);
        assertNotNull(holder.heartIcon);
        assertNotNull(holder.lineView);
    }
}
