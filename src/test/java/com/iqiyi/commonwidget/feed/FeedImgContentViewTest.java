package com.iqiyi.commonwidget.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image grid of a feed card, which the list reuses from feed to feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedImgContentViewTest {

    @Test
    public void aCardReusedAfterAnEmptyImageItemShowsTheNextFeedsImage() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedImgContentView view = new FeedImgContentView(activity);
        view.setContent(new FeedModel(), Collections.<FeedContentsBean>singletonList(null), 0);

        FeedContentsBean image = new FeedContentsBean();
        image.imageUrl = "https://example.com/a.jpg";
        view.setContent(new FeedModel(), Collections.singletonList(image), 0);

        assertEquals(View.VISIBLE, view.findViewById(R.id.feed_content_one).getVisibility());
    }
}
