package com.iqiyi.commonwidget.ptr.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The community feed's refresh: the page refreshes the list by itself (doAutoRefresh), and when
 * its answer comes it stops the list with a message ("n new", "no network") that the tips strip
 * shows across the top of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshTipsCallbackTest {
    private Activity context;
    private CommonPtrRecyclerView list;
    private RefreshTipsCallback tips;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        context = Robolectric.buildActivity(Activity.class).setup().get();
        list = new CommonPtrRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        list.setRefreshView(new CommonHeadView(context));
        list.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        tips = new RefreshTipsCallback(context);
        list.addPtrCallback(tips);
        context.setContentView(list);
        settle();
    }

    @Test
    public void autoRefreshThenStopShowsThePageMessage() {
        TextView strip = strip();
        assertNotNull(strip);
        assertEquals(View.INVISIBLE, strip.getVisibility());

        list.doAutoRefresh();
        settle();
        assertEquals(1, refreshes);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING, list.getStatus());

        list.stop("3 new");
        settle();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("3 new", strip.getText().toString());
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, list.getStatus());

        // a second auto refresh with no message: the default label
        list.doAutoRefresh();
        settle();
        assertEquals(2, refreshes);
        list.stop();
        settle();
        assertEquals(context.getString(R.string.pull_to_refresh_complete_label), strip.getText().toString());
    }

    @Test
    public void stopWithNoRefreshOrWithTheTipsOffShowsNoStrip() {
        TextView strip = strip();
        list.stop("idle");
        settle();
        assertEquals(View.INVISIBLE, strip.getVisibility());

        tips.setDoNotShowInComplete(true);
        list.doAutoRefresh();
        settle();
        list.stop("3 new");
        settle();
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, list.getStatus());
        assertEquals(0, loads);
    }

    @Test
    public void removedCallbackTakesItsStripAwayAndHearsNoMore() {
        TextView strip = strip();
        list.removePtrCallback(tips);
        assertNull(strip.getParent());

        list.doAutoRefresh();
        settle();
        list.stop("3 new");
        settle();
        assertEquals(1, refreshes);
        assertEquals("", strip.getText().toString());
    }

    /** The strip the callback put into the list's layout. */
    private TextView strip() {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                return (TextView) list.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the posted stop and the layout's scroll frame by frame. */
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
