package com.iqiyi.acg.comic.creader.pay.refactor.fragment.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reader pay panel's wait-free button: the unlock request (ReaderPayActionFragment's
 * requestWaitFree) is sent only while isWaitFreeAvailable holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WaitFreeViewTest {

    private static ComicEpisodeStrategyBean strategy(boolean open, long remainTime, int count) {
        ComicEpisodeStrategyBean bean = new ComicEpisodeStrategyBean();
        bean.openWaitRead = open;
        bean.comicWaitReadUnlockRemainTime = remainTime;
        bean.userRemainComicWaitReadCount = count;
        return bean;
    }

    @Test
    public void unlockNeedsNoWaitLeftAndACountLeft() {
        WaitFreeView view = new WaitFreeView(RuntimeEnvironment.getApplication(), null);

        view.setStrategy(strategy(true, 0, 2));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isWaitFreeAvailable());
        TextView count = view.findViewById(R.id.tv_count_wait_free);
        assertEquals("剩余2次", count.getText().toString());

        view.setStrategy(strategy(true, 0, 0));
        assertFalse(view.isWaitFreeAvailable());

        view.setStrategy(strategy(true, 5000, 2));
        assertFalse(view.isWaitFreeAvailable());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void closedOrMissingStrategyHidesTheButton() {
        WaitFreeView view = new WaitFreeView(RuntimeEnvironment.getApplication(), null);

        view.setStrategy(strategy(false, 0, 2));
        assertEquals(View.GONE, view.getVisibility());

        view.setStrategy(null);
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isWaitFreeAvailable());
    }
}
