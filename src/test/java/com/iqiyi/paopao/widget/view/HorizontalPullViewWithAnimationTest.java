package com.iqiyi.paopao.widget.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list's pull: at the list's end a left pull loads more only while there is more to load. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalPullViewWithAnimationTest {

    private int loads;

    private HorizontalPullViewWithAnimation pullView(boolean hasMore) {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(50, 50));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        HorizontalPullViewWithAnimation pullView = new HorizontalPullViewWithAnimation(context);
        pullView.addView(list);
        pullView.addView(new HorizontalPullHeadView(context));
        pullView.onFinishInflate();
        FrameLayout parent = new FrameLayout(context);
        parent.addView(pullView);
        parent.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 320, 200);
        pullView.setHasMore(hasMore);
        pullView.setListener(new HorizontalPullViewWithAnimation.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        return pullView;
    }

    private static void pull(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 150, 100, 0));
    }

    @Test
    public void aPullAtTheEndLoadsMoreOnlyWhileThereIsMore() {
        pull(pullView(false));
        assertEquals(0, loads);

        pull(pullView(true));
        assertEquals(1, loads);
    }
}
