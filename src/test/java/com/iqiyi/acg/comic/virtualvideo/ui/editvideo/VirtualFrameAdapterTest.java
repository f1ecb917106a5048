package com.iqiyi.acg.comic.virtualvideo.ui.editvideo;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The edit page's frame strip as EditVideoActivity fills it, one frame at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class VirtualFrameAdapterTest {

    @Test
    public void eachFrameIsReportedToTheListAsInsertedAtTheEnd() {
        VirtualFrameAdapter adapter = new VirtualFrameAdapter(120);
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                told.add("changed " + positionStart + "+" + itemCount);
            }
        });

        adapter.addItem(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        adapter.addItem(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        assertEquals(Arrays.asList("inserted 0+1", "inserted 1+1"), told);
        assertEquals(2, adapter.getItemCount());
    }
}
