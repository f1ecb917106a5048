package org.velreren.basecard.common.video.danmaku;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without its send layout the danmaku panel builds no popup; showing it then does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CardVideoSendDanmakuPanelTest {

    @Test
    public void showWithoutLayoutDoesNothing() {
        CardVideoSendDanmakuPanel panel = new CardVideoSendDanmakuPanel(RuntimeEnvironment.getApplication());

        panel.show(null);

        assertFalse(panel.isShowing());
    }
}
