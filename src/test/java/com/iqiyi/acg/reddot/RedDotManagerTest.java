package com.iqiyi.acg.reddot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The red-dot tree that the home screen registers: a dot set on a leaf shows on its ancestors,
 * and clearing by the user takes it away again.
 */
@RunWith(RobolectricTestRunner.class)
public class RedDotManagerTest {

    // in the test's own environment: a class-level set-up made the manager before any main looper was there
    @Before
    public void registerTree() {
        RedDotManager.getInstance().registerNodes(new RedDotConfig().getSubTree());
    }

    /** Idles the main looper until the listener has heard count states or the time is up. */
    private static void awaitStates(List<Boolean> states, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (states.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Idles the main looper until the listener's last state is the given one or the time is up. */
    private static void awaitLast(List<Boolean> states, Boolean state) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while ((states.isEmpty() || !state.equals(states.get(states.size() - 1)))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void dotOnLeafShowsOnItsAncestorsAndClearingHidesIt() throws InterruptedException {
        List<Boolean> tab = new ArrayList<>();
        List<Boolean> main = new ArrayList<>();
        RedDotManager.getInstance().addListener("mypointview", (tag, needDot) -> tab.add(needDot));
        RedDotManager.getInstance().addListener("ComicsMainActivity", (tag, needDot) -> main.add(needDot));
        awaitStates(tab, 1);
        awaitStates(main, 1);
        assertEquals(Boolean.FALSE, tab.get(tab.size() - 1));

        RedDotManager.getInstance().setRedDot("MyMessageFragment", true);
        awaitLast(tab, Boolean.TRUE);
        awaitLast(main, Boolean.TRUE);
        assertEquals(Boolean.TRUE, tab.get(tab.size() - 1));
        assertEquals(Boolean.TRUE, main.get(main.size() - 1));

        RedDotManager.getInstance().clearByUser();
        awaitLast(tab, Boolean.FALSE);
        assertEquals(Boolean.FALSE, tab.get(tab.size() - 1));
        RedDotManager.getInstance().removeListener("mypointview");
        RedDotManager.getInstance().removeListener("ComicsMainActivity");
    }

    @Test
    public void dotOnAnotherBranchLeavesSiblingBranchClear() throws InterruptedException {
        List<Boolean> tab = new ArrayList<>();
        RedDotManager.getInstance().addListener("FollowFeedTab", (tag, needDot) -> tab.add(needDot));
        awaitStates(tab, 1);
        RedDotManager.getInstance().setRedDot("HomeFragment", true);
        // Give the worker a moment; the FollowFeedTab branch must not change.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, tab.get(tab.size() - 1));
        RedDotManager.getInstance().setRedDot("HomeFragment", false);
        RedDotManager.getInstance().removeListener("FollowFeedTab");
    }
}
