package org.velreren.basecard.v3.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;

/**
 * The card pages' built-in layout: without a network copy the loader reads it from the app's raw
 * resource.
 */
@RunWith(RobolectricTestRunner.class)
public class BuiltInLayoutTest {

    @Test
    public void theBuiltInLayoutLoadsFromTheApp() {
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        CssLayout layout = LayoutLoader.loadLayout(LayoutLoader.getBuiltInLayoutName());
        assertNotNull(layout);
        assertEquals("base_layout", layout.getName());
        assertNotNull(layout.data.layouts);
    }
}
