package com.iqiyi.commonwidget.ptr.head;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The pull-to-refresh head of the lists (the combined list, the home pages): it follows the pull,
 * reports how far it is towards a refresh, and a pull past its height refreshes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonHeadViewTest {
    private CommonPtrRecyclerView list;
    private final List<Float> progress = new ArrayList<>();
    private int prepared;
    private int resets;
    private int refreshes;
    private int refreshHeight;

    @Before
    public void setUp() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        refreshHeight = context.getResources().getDimensionPixelOffset(R.dimen.refresh_head_height);
        list = new CommonPtrRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        list.setCanPullDownAtEmptyView(true);
        CommonHeadView head = new CommonHeadView(context);
        head.setOnRefreshStatusChangeLister(new CommonHeadView.RefreshStatusListener() {
            @Override
            public void onPullProgress(float value) {
                progress.add(value);
            }

            @Override
            public void onPrepareRefresh() {
                prepared++;
            }

            @Override
            public void onRefreshReset() {
                resets++;
            }
        });
        list.setRefreshView(head);
        list.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        // on a screen, so that the layout's scroll back runs
        context.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullPastTheHeadRefreshesAndTheHeadResetsWhenItStops() {
        pull(refreshHeight / 2, refreshHeight);
        assertEquals(1, prepared);
        assertEquals(0.5f, progress.get(progress.size() - 2), 0.05f);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);

        release();
        assertEquals(1, refreshes);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING, list.getStatus());

        list.stopImmediately("", true);
        settle();
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, list.getStatus());
        assertTrue(resets >= 1);
    }

    @Test
    public void shortPullFallsBackWithoutRefreshing() {
        pull(refreshHeight / 2);
        assertTrue(progress.get(progress.size() - 1) < 1f);

        release();
        assertEquals(0, refreshes);
        assertEquals(PtrAbstractLayout.PtrStatus.PTR_STATUS_INIT, list.getStatus());
        assertEquals(1, resets);
    }

    private float y;

    /**
     * A finger down near the top, a first move that the layout measures from, then down by each
     * step.
     */
    private void pull(int... steps) {
        y = 100;
        touch(MotionEvent.ACTION_DOWN);
        y += 50;
        touch(MotionEvent.ACTION_MOVE);
        for (int step : steps) {
            y += step;
            touch(MotionEvent.ACTION_MOVE);
        }
    }

    private void release() {
        touch(MotionEvent.ACTION_UP);
        settle();
    }

    /** Runs the layout's scroll animation frame by frame (it posts each next frame at once). */
    private void settle() {
        for (int i = 0; i < 200; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 500, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
