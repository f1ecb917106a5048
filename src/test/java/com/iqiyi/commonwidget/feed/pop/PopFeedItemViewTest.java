package com.iqiyi.commonwidget.feed.pop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The recommend page's card of a text feed: its description opens the feed, and its @ names their
 * user.
 */
@RunWith(RobolectricTestRunner.class)
public class PopFeedItemViewTest {

    @Test
    public void aTapOnTheDescriptionAfterAnAtNameOpensTheFeed() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PopFeedItemView view = new PopFeedItemView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.withShadow, "true").build());
        final int[] opened = {0};
        view.setOnFeedItemListener(new FeedItemListener.FeedItemListenerAdapter() {
            @Override
            public void onFeedContentClick(String feedId, FeedModel feedModel, boolean toComment) {
                opened[0]++;
            }
        });
        FeedModel feed = new FeedModel();
        feed.feedId = 7;
        feed.setDescription("@Ann hello there");
        feed.setAtInfos(Collections.singletonList(new AtInfo("Ann", "")));
        view.bindFeed(feed);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();

        TextView description = view.findViewById(R.id.feed_pure_text_content);
        tap(description, 1);
        assertEquals("the @ name opens no feed", 0, opened[0]);
        tap(description, 10);
        assertEquals(1, opened[0]);
    }

    private static void tap(TextView view, int offset) {
        float x = view.getTotalPaddingLeft() + view.getLayout().getPrimaryHorizontal(offset) + 1;
        float y = view.getTotalPaddingTop() + view.getLayout().getLineBaseline(0) - 2;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
