package com.iqiyi.danmaku.comment.topiccomment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.CommentItemListener;
import com.iqiyi.danmaku.comment.absbinder.ListDelegationAdapter;
import com.iqiyi.danmaku.comment.topiccomment.item.PlaceholderItem;
import com.iqiyi.danmaku.comment.topiccomment.viewholder.TopicCommentAdapterDelegateStatus;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicCommentStatusRowTest {

    /** The status row retries on a tap only after the first page failed, and says so. */
    @Test
    public void statusRowRetriesOnlyOnNetworkError() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] retries = {0};
        CommentItemListener listener = (CommentItemListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CommentItemListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onRetry")) {
                        retries[0]++;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        final TopicCommentAdapterDelegateStatus delegate = new TopicCommentAdapterDelegateStatus(activity);
        delegate.setCommentClickListener(listener);

        PlaceholderItem placeholder = new PlaceholderItem();
        List<CommentViewModel2> items = new ArrayList<>();
        items.add(placeholder);
        ListDelegationAdapter<List<CommentViewModel2>> adapter = new ListDelegationAdapter<List<CommentViewModel2>>() {
            @Override
            protected void setup() {
                mDelegatesManager.addDelegate(delegate);
            }
        };
        adapter.setItems(items);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity),
                adapter.getItemViewType(0));

        placeholder.showLoadFailed();
        adapter.bindViewHolder(holder, 0);
        assertEquals(activity.getString(R.string.danmaku_comment_network),
                ((TextView) holder.itemView.findViewById(R.id.txt_label)).getText().toString());
        holder.itemView.performClick();
        assertEquals(1, retries[0]);

        placeholder.showMaintaining();
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertEquals(1, retries[0]);
    }
}
