package com.iqiyi.acg.commentcomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicOrTagDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The topic and tag row of the feed detail list, which the list reuses for other feeds. */
@RunWith(RobolectricTestRunner.class)
public class LongFeedDetailTopicTagItemViewTest {

    @Test
    public void aReusedRowShowsTheTopicsAfterARowWithout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LongFeedDetailTopicTagItemView view = new LongFeedDetailTopicTagItemView(activity);

        view.setData(0, new LongFeedTopicTagItemBean(new ArrayList<>()));
        view.setData(0, new LongFeedTopicTagItemBean(new ArrayList<>(Collections.singletonList(
                new TopicOrTagDataBean(new TopicBean(5, "周末画画"))))));

        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
