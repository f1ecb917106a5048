package org.velreren.basecard.common.widget;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecard.common.viewmodel.IViewHolder;

/**
 * The page pool of the gallery and focus rows: holders come back by view type, newest first; a
 * type keeps at most its limit and drops the rest; lowering the limit trims the newest.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerPoolTest {

    private static IViewHolder holder(int viewType) {
        return () -> viewType;
    }

    @Test
    public void holdersComeBackByTypeNewestFirst() {
        ViewPagerPool pool = new ViewPagerPool();
        IViewHolder first = holder(7);
        IViewHolder second = holder(7);
        IViewHolder other = holder(8);
        pool.putRecycledView(first);
        pool.putRecycledView(other);
        pool.putRecycledView(second);

        assertSame(second, pool.getRecycledView(7));
        assertSame(first, pool.getRecycledView(7));
        assertNull(pool.getRecycledView(7));
        assertSame(other, pool.getRecycledView(8));
        assertNull(pool.getRecycledView(9));
    }

    @Test
    public void aTypeKeepsAtMostItsLimit() {
        ViewPagerPool pool = new ViewPagerPool();
        IViewHolder[] holders = new IViewHolder[7];
        for (int i = 0; i < holders.length; i++) {
            holders[i] = holder(3);
            pool.putRecycledView(holders[i]);
        }
        // The default limit is 5: the sixth and seventh were dropped.
        assertSame(holders[4], pool.getRecycledView(3));

        pool.setMaxRecycledViews(3, 2);
        assertSame(holders[1], pool.getRecycledView(3));
        assertSame(holders[0], pool.getRecycledView(3));
        assertNull(pool.getRecycledView(3));
    }
}
