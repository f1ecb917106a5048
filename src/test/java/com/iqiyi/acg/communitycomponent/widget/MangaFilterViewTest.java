package com.iqiyi.acg.communitycomponent.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Typeface;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The manga sort row: a tap on another tag makes it the one bold tag and tells the listener the new
 * sort type; a tap on the tag already chosen tells nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaFilterViewTest {

    @Test
    public void aTapOnAnotherTagChangesTheSortOnce() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MangaFilterView filter = new MangaFilterView(page);
        List<Integer> told = new ArrayList<>();
        filter.setOnSortTypeChangedListener(told::add);

        AcgTagView high = filter.findViewById(R.id.tag_sort_high);
        high.performClick();
        high.performClick();

        assertEquals(1, told.size());
        assertEquals(MangaFilterView.SORT_TYPE_HIGH, (int) told.get(0));
        assertEquals(MangaFilterView.SORT_TYPE_HIGH, filter.getCurrentSortType());
        assertEquals(Typeface.BOLD, high.getTypeface().getStyle());
        AcgTagView online = filter.findViewById(R.id.tag_sort_online);
        assertEquals(Typeface.NORMAL, online.getTypeface() == null ? Typeface.NORMAL : online.getTypeface().getStyle());
    }

    @Test
    public void theDefaultTagIsShownChosenFromTheStart() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MangaFilterView filter = new MangaFilterView(page);

        AcgTagView chosen = filter.findViewById(R.id.tag_sort_default);
        assertEquals(Typeface.BOLD, chosen.getTypeface() == null ? Typeface.NORMAL : chosen.getTypeface().getStyle());
    }
}
