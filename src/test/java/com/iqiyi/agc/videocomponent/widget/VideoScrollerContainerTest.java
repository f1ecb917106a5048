package com.iqiyi.agc.videocomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The comic video page's scrolling container: it still changes state after it left the window
 * and came back.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScrollerContainerTest {

    @Test
    public void aStateChangeAfterReattachingIsApplied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoScrollerContainer container = new VideoScrollerContainer(activity);
        container.addView(new View(activity));
        container.addView(new VideoScrollerView(activity, null));
        container.onFinishInflate();
        activity.setContentView(container);
        ViewGroup parent = (ViewGroup) container.getParent();
        parent.removeView(container);
        parent.addView(container);

        container.requestState(0);

        assertEquals(0, container.getCurrentState());
    }
}
