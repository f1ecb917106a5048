package com.iqiyi.acg.comic.cdetail.authors.detail;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.ComicItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The author page's grid shows one card for each of the author's comics, six at most. */
@RunWith(RobolectricTestRunner.class)
public class ComicGridViewTest {

    private static List<ComicItemBean> comics(int count) {
        List<ComicItemBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ComicItemBean comic = new ComicItemBean();
            comic.setComicId(100 + i);
            comic.setTitle("Comic " + i);
            list.add(comic);
        }
        return list;
    }

    @Test
    public void aShorterListHidesTheCardsOfComicsNoLongerInIt() {
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComicGridView grid = new ComicGridView(activity);
        ViewGroup firstRow = grid.findViewById(R.id.comic_grid_content_1);
        ViewGroup secondRow = grid.findViewById(R.id.comic_grid_content_2);

        grid.setData(comics(6));
        assertEquals(View.VISIBLE, secondRow.getChildAt(2).getVisibility());

        grid.setData(comics(2));
        assertEquals(View.VISIBLE, firstRow.getChildAt(1).getVisibility());
        assertEquals(View.GONE, firstRow.getChildAt(2).getVisibility());
        assertEquals(View.GONE, secondRow.getChildAt(0).getVisibility());
        assertEquals(View.GONE, secondRow.getChildAt(2).getVisibility());
    }
}
