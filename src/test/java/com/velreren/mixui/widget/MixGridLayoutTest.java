package com.velreren.mixui.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.velreren.mixui.transform.AspectRatioDispatcher;
import com.velreren.mixui.widget.adapter.BaseMixAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The grid's columns follow the width it is shown in: a 1000 dp wide window is an extra-large
 * stage, where the aggressive strategy doubles the two columns of the design.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h600dp-mdpi")
public class MixGridLayoutTest {

    private static class EmptyAdapter extends BaseMixAdapter<BaseMixAdapter.BaseMixViewHolder> {
        @NonNull
        @Override
        public BaseMixViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            throw new AssertionError();
        }

        @Override
        public void onBindViewHolder(@NonNull BaseMixViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    @Test
    public void aWideWindowDoublesTheColumnsEvenAfterAGridThatFails() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        // No adapter: its column update throws, which must not keep the ratio from the next grid.
        root.addView(new MixGridLayout(context));
        MixGridLayout grid = new MixGridLayout(context);
        grid.setAdapter(new EmptyAdapter());
        grid.setPadding(20);
        grid.setItemGap(10);
        root.addView(grid);

        AspectRatioDispatcher.dispatchToViews(root, 1000f / 600f);

        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals((1000 - 40 - 3 * 10) / 4, grid.getItemWidth());
    }
}
