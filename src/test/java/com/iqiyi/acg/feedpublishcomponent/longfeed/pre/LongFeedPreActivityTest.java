package com.iqiyi.acg.feedpublishcomponent.longfeed.pre;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

import java.util.ArrayList;

/**
 * The long-feed preview opens as the manifest names it (nothing in the app starts it) and lists a
 * title row before the text rows it is handed, and a bottom row only when a topic, tags or share
 * content come with them.
 */
@RunWith(RobolectricTestRunner.class)
public class LongFeedPreActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.bindContext(app);
        SoLoader.setInTestMode();
        Fresco.initialize(app);
    }

    private int rows(String topic) {
        ArrayList<LongFeedItemData> items = new ArrayList<>();
        items.add(new LongFeedItemData<>("text"));
        Intent intent = new Intent(app, LongFeedPreActivity.class);
        intent.putExtra("FEED_PRE_DATA", items);
        intent.putExtra("TITLE", "title");
        intent.putExtra("TOPIC_TITLE", topic);
        LongFeedPreActivity page = Robolectric.buildActivity(LongFeedPreActivity.class, intent).setup().get();
        return ((RecyclerView) page.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    @Test
    public void thePreviewListsTheTitleTheRowsAndATopicRow() {
        assertEquals(2, rows(null));
        assertEquals(3, rows("topic"));
    }
}
