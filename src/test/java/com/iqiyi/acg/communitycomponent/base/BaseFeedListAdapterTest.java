package com.iqiyi.acg.communitycomponent.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The community feed's rows: the "users you may like" row (type 24) inflates its layout and finds
 * its list and its "change" tip there.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseFeedListAdapterTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theInterestedUsersRowFindsItsViews() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        BaseFeedListAdapter adapter = new BaseFeedListAdapter(activity);

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 24);

        assertNotNull(holder.itemView.findViewById(R.id.interested_user_recycle_view));
        assertNotNull(holder.itemView.findViewById(R.id.txt_change_tip));
    }

    private static BaseFeedDataBean feed(long feedId) {
        FeedModel model = new FeedModel();
        model.setFeedid(feedId);
        return new BaseFeedDataBean(model);
    }

    @Test
    public void deletingAFeedRemovesEveryRowOfIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseFeedListAdapter adapter = new BaseFeedListAdapter(activity);
        List<BaseFeedDataBean> rows = new ArrayList<>();
        rows.add(feed(1));
        rows.add(feed(1));
        rows.add(feed(2));
        adapter.addData(rows);

        adapter.deleteFeedByFeedId("1");

        assertEquals(1, adapter.getItemCount());
        assertEquals(2L, adapter.getItem(0).getFeedModel().getFeedid());
    }
}
