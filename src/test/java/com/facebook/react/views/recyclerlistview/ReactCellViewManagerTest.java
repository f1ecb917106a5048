package com.facebook.react.views.recyclerlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The cell manager's "onComponentUpdated" command lays a cell out again through its list's adapter,
 * unless the page gave the cell a fixed height.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactCellViewManagerTest {

    @Test
    public void anUpdatedCellIsRelaidUnlessItsHeightIsFixed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(activity);
        ReactCellViewManager manager = new ReactCellViewManager();
        final ReactCellView cell = manager.createViewInstance(
                new ThemedReactContext(new ReactApplicationContext(activity), activity));
        ReactRecyclerView list = new ReactRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(null);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 40));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        final List<Integer> changed = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                changed.add(positionStart);
            }
        });

        manager.receiveCommand(cell, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changed.size());
        assertEquals(0, (int) changed.get(0));

        manager.setCellHeight(cell, 44);
        manager.receiveCommand(cell, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changed.size());
    }
}
