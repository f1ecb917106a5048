package com.iqiyi.danmaku.comment.topiccomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.absbinder.ListDelegationAdapter;
import com.iqiyi.danmaku.comment.topiccomment.viewholder.TopicCommentAdapterDelegateReply;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.ReplyItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicCommentReplyRowTest {

    /** A reply's like changes its count only when the listener takes the like. */
    @Test
    public void theLikeCountsOnlyWhenTheListenerTakesIt() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] takes = {false};
        final int[] shown = {0};
        CommentItemListener listener = (CommentItemListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CommentItemListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onReplyShow")) {
                        shown[0]++;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.valueOf(takes[0]) : null;
                });
        final TopicCommentAdapterDelegateReply delegate = new TopicCommentAdapterDelegateReply(activity);
        delegate.setCommentClickListener(listener);

        Comment comment = new Comment();
        comment.setContent("reply text");
        ReplyItem reply = new ReplyItem();
        reply.setComment(comment);
        List<CommentViewModel2> items = new ArrayList<>();
        items.add(reply);
        ListDelegationAdapter<List<CommentViewModel2>> adapter = new ListDelegationAdapter<List<CommentViewModel2>>() {
            @Override
            protected void setup() {
                mDelegatesManager.addDelegate(delegate);
            }
        };
        adapter.setItems(items);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity),
                adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals(1, shown[0]);
        TextView likes = holder.itemView.findViewById(R.id.txt_like_count);
        assertEquals("赞", likes.getText().toString());

        likes.performClick();
        assertEquals("赞", likes.getText().toString());

        takes[0] = true;
        likes.performClick();
        assertEquals("1 赞", likes.getText().toString());
        assertTrue(likes.isSelected());
    }
}
