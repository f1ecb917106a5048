package com.iqiyi.commonwidget.ptr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The search result lists: no pull to refresh, and the next page loads as soon as a scroll or a
 * fling reaches the end of the list (flying load), once per end, with no pull up.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPtrRecyclerViewTest {
    private CommonPtrRecyclerView list;
    private int loads;

    @Before
    public void setUp() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CommonPtrRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        list.setPullRefreshEnable(false);
        list.setLoadView(new CommonLoadingWeakView(context));
        list.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        context.setContentView(list);
        settle();
    }

    @Test
    public void flyingLoadLoadsTheNextPageOnceWhenTheScrollReachesTheEnd() {
        list.setFlyingLoadEnable(true);
        list.getContentView().scrollBy(0, 1000);
        settle();
        assertEquals(0, loads);

        list.getContentView().scrollToPosition(29);
        settle();
        assertEquals(1, loads);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING, list.getStatus());

        list.stop();
        settle();
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, list.getStatus());
        // the same end again: no second load
        list.getContentView().scrollBy(0, 1);
        settle();
        assertEquals(1, loads);
    }

    @Test
    public void withoutFlyingLoadTheEndWaitsForAPull() {
        list.getContentView().scrollToPosition(29);
        settle();
        assertEquals(0, loads);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, list.getStatus());
    }

    /** Runs the layout passes, the scroll callbacks and the ptr's scroll frame by frame. */
    private void settle() {
        for (int i = 0; i < 300; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
