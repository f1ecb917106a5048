package com.iqiyi.commonwidget.feed;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedForwardContentViewTest {

    @Test
    public void videoFeedWithoutVideoInfoStillBinds() {
        SimpleDraweeView.initialize(() -> null);
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        FeedForwardContentView view = new FeedForwardContentView(AppGlobals.appContext);
        FeedModel feed = new FeedModel();
        feed.setUser(new FeedUserBean());
        feed.contentType = 8;

        view.setFeedModel(feed);

        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
