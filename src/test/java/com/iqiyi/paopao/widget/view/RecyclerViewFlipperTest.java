package com.iqiyi.paopao.widget.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** paopao's flipper: its list can be cleared by setting no adapter, which lets the old one go. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewFlipperTest {

    @Test
    public void clearingTheAdapterReleasesTheOldOne() {
        RecyclerView.Adapter<RecyclerView.ViewHolder> items = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        };
        RecyclerViewFlipper<Object> flipper = new RecyclerViewFlipper<>(RuntimeEnvironment.getApplication());
        flipper.setAdapter(items);

        flipper.setAdapter(null);

        assertNull(flipper.getAdapter());
        assertFalse(items.hasObservers());
    }
}
