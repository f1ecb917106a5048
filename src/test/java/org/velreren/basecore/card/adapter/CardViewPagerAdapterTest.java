package org.velreren.basecore.card.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card carousel's pages and the height the pager takes from them. */
@RunWith(RobolectricTestRunner.class)
public class CardViewPagerAdapterTest {

    private static LinkedList<View> onePageOfHeight(Context context, int height) {
        View page = new View(context);
        page.setMinimumHeight(height);
        LinkedList<View> pages = new LinkedList<>();
        pages.add(page);
        return pages;
    }

    @Test
    public void newPagesAreMeasuredAgainRatherThanGivenTheOldPagesHeight() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        CardViewPagerAdapter adapter = new CardViewPagerAdapter();

        adapter.setViews(onePageOfHeight(context, 100));
        adapter.getCount();
        assertEquals(100, adapter.getMaxItemHeight(parent, 0, width, 0));

        adapter.setViews(onePageOfHeight(context, 240));
        adapter.getCount();
        assertEquals(240, adapter.getMaxItemHeight(parent, 0, width, 0));
    }
}
