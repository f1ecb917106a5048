package com.iqiyi.acg.commentcomponent.widget;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layout comes from res/ through the generated R and the resource APK that aapt made. */
@RunWith(RobolectricTestRunner.class)
public class CommentListEmptyViewTest {

    @Test
    public void inflatesItsLayoutIntoItself() {
        CommentListEmptyView view = new CommentListEmptyView(RuntimeEnvironment.getApplication());
        assertEquals(1, view.getChildCount());
        assertEquals(FrameLayout.class, view.getChildAt(0).getClass());
    }
}
