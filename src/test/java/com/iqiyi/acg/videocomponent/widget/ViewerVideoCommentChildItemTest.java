package com.iqiyi.acg.videocomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A reply row under a comment on the viewer video page.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerVideoCommentChildItemTest {

    @Test
    public void aReplyToAUserWithoutANicknameShowsItsText() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewerVideoCommentChildItem item = new ViewerVideoCommentChildItem(activity);
        CommentDetailModel.ContentListBean.UserInfoBean target = new CommentDetailModel.ContentListBean.UserInfoBean();
        target.setUid("2");
        CommentDetailModel.ContentListBean reply = new CommentDetailModel.ContentListBean();
        reply.setToUserInfo(target);
        reply.setContent("hello");

        item.setData(reply, "1", false);

        assertEquals("回复 ：hello", ((TextView) item.findViewById(R.id.content)).getText().toString());
    }
}
