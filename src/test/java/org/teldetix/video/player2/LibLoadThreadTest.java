package org.teldetix.video.player2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.coreplayer.bigcore.DLController;

@RunWith(RobolectricTestRunner.class)
public class LibLoadThreadTest {

    /**
     * The player's start (DefaultPlayerApp's load thread): with no kernel library installed on
     * the device, the controller's kernel config finds nothing to load and the player falls back
     * to the system core.
     */
    @Test
    public void withoutAKernelThePlayerUsesTheSystemCore() {
        new LibLoadThread(RuntimeEnvironment.getApplication(), false, false, true).loadLibrary();

        DLController controller = DLController.getInstance();
        assertTrue(controller.hasloadLibExecuted());
        assertTrue(controller.checkIsSystemCore());
        assertFalse(controller.checkIsBigCore());
    }
}
