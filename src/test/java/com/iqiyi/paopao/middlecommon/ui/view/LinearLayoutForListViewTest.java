package com.iqiyi.paopao.middlecommon.ui.view;

import static org.junit.Assert.assertEquals;

import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list layout makes one row per adapter item, anew on each setAdapter, and tells which row was clicked. */
@RunWith(RobolectricTestRunner.class)
public class LinearLayoutForListViewTest {

    @Test
    public void rowsAreMadeFromTheAdapterAndClicksTellTheirPosition() {
        LinearLayoutForListView layout = new LinearLayoutForListView(RuntimeEnvironment.getApplication());
        final List<Integer> clicked = new ArrayList<>();
        layout.setOnItemClickListener(clicked::add);

        layout.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("one", "two", "three")));
        assertEquals(3, layout.getChildCount());
        assertEquals("two", ((TextView) layout.getChildAt(1)).getText().toString());

        layout.getChildAt(2).performClick();
        layout.getChildAt(0).performClick();
        assertEquals(Arrays.asList(2, 0), clicked);

        layout.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, Arrays.asList("only")));
        assertEquals(1, layout.getChildCount());
    }
}
