package com.iqiyi.danmaku.widget;

import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.danmaku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The comment pages' loading view: a network error that follows a removed comment tells no more
 * that the comment was deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenLoadingViewTest {

    @Test
    public void aNetworkErrorAfterARemovedCommentNoLongerSaysDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        // the failure image is a drawee view (Fresco, SoLoader's test mode)
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        FullScreenLoadingView view = new FullScreenLoadingView(app);

        view.showCommentRemoved();
        view.showNetworkError();

        assertNotEquals(app.getString(R.string.danmaku_comment_deleted),
                ((TextView) view.findViewById(R.id.load_failed_info)).getText().toString());
    }
}
