package org.velreren.basecard.v3.style.unit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;

@RunWith(RobolectricTestRunner.class)
public class SizingTest {

    @Test
    public void aBareNumberKeepsAllItsDigits() {
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        ScreenUtils.init(RuntimeEnvironment.getApplication());
        assertEquals(120f, Sizing.obtain("120").originalSize, 0f);
        // a unit is still cut off
        assertEquals(12f, Sizing.obtain("12px").originalSize, 0f);
    }
}
