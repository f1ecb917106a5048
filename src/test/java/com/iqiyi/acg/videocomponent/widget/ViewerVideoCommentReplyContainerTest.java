package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reply box under a comment on the viewer video page.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerVideoCommentReplyContainerTest {

    @Test
    public void aCommentWithNoRepliesHidesTheReplyBox() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerVideoCommentReplyContainer container = new ViewerVideoCommentReplyContainer(activity);
        CommentDetailModel.ContentListBean.ChildrenListBean replies = new CommentDetailModel.ContentListBean.ChildrenListBean();
        replies.setTotal(0);
        replies.setContentList(null);

        container.setData(replies);

        assertEquals(View.GONE, container.getVisibility());
    }
}
