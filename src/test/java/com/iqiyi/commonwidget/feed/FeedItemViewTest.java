package com.iqiyi.commonwidget.feed;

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
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The feed card of the community lists: it shows a feed's text and media, and a tap opens the feed,
 * an @ name its user.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedItemViewTest {
    private Activity activity;
    private FeedItemView view;
    private final List<String> opened = new ArrayList<>();

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new FeedItemView(activity);
        view.setOnFeedItemListener(new FeedItemListener.FeedItemListenerAdapter() {
            @Override
            public void onFeedContentClick(String feedId, FeedModel feedModel, boolean isShare) {
                opened.add("feed " + feedId);
            }

            @Override
            public void onAtUserClick(String uid, FeedModel model) {
                opened.add("user " + uid);
            }
        });
    }

    @Test
    public void aShortVideoFeedWithoutVideoInfoShowsItsText() {
        FeedModel feed = new FeedModel();
        feed.feedId = 7;
        feed.businessType = FeedModel.BUSINESS_TYPE_SHORT_VIDEO;
        feed.setDescription("a clip");
        view.bind(feed);

        TextView content = view.findViewById(R.id.feed_item_content);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("a clip", content.getText().toString());
    }

    @Test
    public void anAtNameOpensOnlyItsUserAndAfterALongPressATapOpensTheFeed() {
        FeedModel feed = new FeedModel();
        feed.feedId = 7;
        feed.setDescription("@Ann hello there");
        feed.setAtInfos(Collections.singletonList(new AtInfo("Ann", "5")));
        view.bind(feed);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        TextView content = view.findViewById(R.id.feed_item_content);

        tap(content, 1);
        assertEquals(Collections.singletonList("user 5"), opened);

        content.performLongClick();
        tap(content, 10);
        assertEquals("user 5, feed 7", String.join(", ", opened));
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
