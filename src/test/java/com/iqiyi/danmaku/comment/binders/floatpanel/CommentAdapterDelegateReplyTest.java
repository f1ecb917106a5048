package com.iqiyi.danmaku.comment.binders.floatpanel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.absbinder.ListDelegationAdapter;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.comment.viewmodel.ThreadCommentViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentAdapterDelegateReplyTest {

    /** A recycled row bound to a comment without user info keeps no earlier user's name. */
    @Test
    public void aRecycledRowDropsTheEarlierUsersName() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final CommentAdapterDelegateReply delegate = new CommentAdapterDelegateReply(activity);
        List<CommentViewModel2> items = new ArrayList<>();
        for (String name : new String[]{"Ann", null}) {
            Comment comment = new Comment();
            comment.setContent("text");
            if (name == null) {
                comment.setUserInfo(null);
            } else {
                comment.getUserInfo().setUserName(name);
            }
            ThreadCommentViewModel row = new ThreadCommentViewModel();
            row.setComment(comment);
            items.add(row);
        }
        ListDelegationAdapter<List<CommentViewModel2>> adapter = new ListDelegationAdapter<List<CommentViewModel2>>() {
            @Override
            protected void setup() {
                mDelegatesManager.addDelegate(delegate);
            }
        };
        adapter.setItems(items);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        TextView name = holder.itemView.findViewById(R.id.txt_nickname);
        assertEquals("Ann", name.getText().toString());

        adapter.bindViewHolder(holder, 1);
        assertEquals("", name.getText().toString());
    }
}
