package org.velreren.android.pingback.internal.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pingback's shared variables go through the manifest's GlobalVariableProvider (the
 * package's ".pingback.global_variable" authority), as another process of the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalVariablesTest {

    @Test
    public void aVariableSetThroughTheProviderIsReadBackAndAnEmptyValueClearsIt() {
        Application app = RuntimeEnvironment.getApplication();

        GlobalVariables.setString(app, "de", "session-1");
        GlobalVariables.setInt(app, "hu", 0);
        assertEquals("session-1", GlobalVariables.getString(app, "de", null));
        assertEquals(0, GlobalVariables.getInt(app, "hu", -1));

        GlobalVariables.setString(app, "de", "");
        assertNull(GlobalVariables.getString(app, "de", null));
        assertEquals(7L, GlobalVariables.getLong(app, "unset", 7L));
    }
}
