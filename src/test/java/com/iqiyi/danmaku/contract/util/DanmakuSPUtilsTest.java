package com.iqiyi.danmaku.contract.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * The danmaku switch that a user closed by hand stays closed for the last 20 videos.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmakuSPUtilsTest {

    @Test
    public void closingAnAlreadyClosedVideoAgainKeepsTheOthersClosed() {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 20; i++) {
            DanmakuSPUtils.addClosedAid("aid_" + i);
        }

        DanmakuSPUtils.addClosedAid("aid_5");

        assertTrue(DanmakuSPUtils.isManuallyClosed("aid_0"));
    }
}
