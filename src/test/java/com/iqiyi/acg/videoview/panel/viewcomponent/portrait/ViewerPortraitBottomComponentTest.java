package com.iqiyi.acg.videoview.panel.viewcomponent.portrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.iqiyi.dataloader.beans.community.FeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The viewer page's portrait bottom bar takes its feed before its views are built.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerPortraitBottomComponentTest {

    @Test
    public void aFeedSetBeforeTheViewsExistIsKeptForThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerPortraitBottomComponent bottom = new ViewerPortraitBottomComponent(activity, new RelativeLayout(activity));
        FeedModel feed = new FeedModel();
        feed.setTitle("A title");
        feed.setLiked(true);
        feed.setLikeCount(3);

        bottom.setData(feed, false);

        assertEquals("A title", bottom.titleTxt);
        assertTrue(bottom.liked);
        assertEquals(3, bottom.likeCount);
    }
}
