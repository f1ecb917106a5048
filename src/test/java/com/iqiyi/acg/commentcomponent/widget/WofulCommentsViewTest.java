package com.iqiyi.acg.commentcomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.listener.CommentsExpandListener;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The hot comments block shows at most three comments until it is expanded. */
@RunWith(RobolectricTestRunner.class)
public class WofulCommentsViewTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsThreeOfFiveCommentsAfterAnEarlierListOfTwo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WofulCommentsView view = new WofulCommentsView(activity, new CommentsExpandListener() {
            @Override
            public boolean isShowAllComments() {
                return false;
            }

            @Override
            public void setShowAllComments(boolean showAll) {
            }
        });

        view.setData(comments(2), 2);
        view.setData(comments(5), 5);

        assertEquals(3, ((LinearLayout) view.findViewById(R.id.container)).getChildCount());
    }

    private static List<CommentDetailModel.ContentListBean> comments(int count) {
        List<CommentDetailModel.ContentListBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new CommentDetailModel.ContentListBean());
        }
        return list;
    }
}
