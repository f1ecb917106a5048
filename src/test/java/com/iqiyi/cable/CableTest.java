package com.iqiyi.cable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Cable hands a caller the module it asks for: in the module's own process the one local
 * instance, elsewhere a proxy whose calls answer the default value when that process's bridge
 * cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class CableTest {

    public interface Counter {
        int next();

        String name();
    }

    public static class LocalCounter implements Counter {
        private int count;

        @Override
        public int next() {
            return ++count;
        }

        @Override
        public String name() {
            return "local";
        }
    }

    public interface Clock {
        long now();
    }

    public static class LocalClock implements Clock {
        @Override
        public long now() {
            return 1L;
        }
    }

    @Test
    public void theModuleOfThisProcessIsTheOneLocalInstanceAndAnotherProcessAnswersDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        Cable.initialize(context, null);

        Counter local = Cable.getCableInstance(Counter.class, LocalCounter.class, context.getPackageName());
        assertTrue(local instanceof LocalCounter);
        assertEquals(1, local.next());
        assertSame(local, Cable.getCableInstance(Counter.class, LocalCounter.class, ""));
        assertEquals(2, local.next());

        Counter remote = Cable.getCableInstance(Counter.class, LocalCounter.class, ":remote");
        assertFalse(remote instanceof LocalCounter);
        assertEquals(0, remote.next());
        assertEquals("", remote.name());
    }

    /**
     * A module asked for by name through the main process's bridge (CableProvider, the manifest's
     * provider, hands out the bridge that holds the module) answers from that side's instance.
     */
    @Test
    public void theMainProcesssModuleAnswersThroughItsProvider() {
        Context context = RuntimeEnvironment.getApplication();
        Cable.initialize(context, null);

        Counter bridged = Cable.getModule(Counter.class, LocalCounter.class.getName(), context.getPackageName());
        assertFalse(bridged instanceof LocalCounter);
        int first = bridged.next();
        assertTrue(first > 0);
        assertEquals(first + 1, bridged.next());
        assertEquals("local", bridged.name());
    }

    /** A long answer from a process whose bridge cannot be reached is 0, as an int one is. */
    @Test
    public void anotherProcessAnswersZeroForALong() {
        Context context = RuntimeEnvironment.getApplication();
        Cable.initialize(context, null);

        Clock remote = Cable.getCableInstance(Clock.class, LocalClock.class, ":remote");
        assertEquals(0L, remote.now());
    }
}
