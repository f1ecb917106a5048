package com.iqiyi.commonwidget.ptr.foot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The lists' load-more footer (the follow list, the comment and search pages): while pages remain
 * it animates and says "load more"; at the end it shows the no-more text (the page's own, or the
 * default when it gives none) and asks for nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonLoadingWeakViewTest {
    private Context context;
    private CommonLoadingWeakView footer;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        footer = new CommonLoadingWeakView(context);
        new CommonPtrRecyclerView(context).setLoadView(footer);
    }

    @Test
    public void endOfListStopsTheAnimationAndShowsTheNoMoreText() {
        assertTrue(footer.canLoadMore());
        assertEquals(context.getString(R.string.footer_load_more), footer.noMoreText.getText().toString());
        AnimationDrawable loading = (AnimationDrawable) footer.imageView.getBackground();
        assertTrue(loading.isRunning());

        footer.setNoMoreState(true, "");
        assertFalse(footer.canLoadMore());
        assertFalse(loading.isRunning());
        assertEquals(context.getString(R.string.footer_no_more), footer.noMoreText.getText().toString());

        // the same state again changes nothing, not even the page's own text
        footer.setNoMoreState(true, "the end");
        assertEquals(context.getString(R.string.footer_no_more), footer.noMoreText.getText().toString());

        footer.setNoMore(false);
        assertTrue(footer.canLoadMore());
        assertTrue(((AnimationDrawable) footer.imageView.getBackground()).isRunning());

        footer.setNoMoreState(true, "the end");
        assertEquals("the end", footer.noMoreText.getText().toString());
    }
}
