package org.velreren.pluginlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Views and cards find the host's resources by name through the host's resource tool. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesToolForPluginTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theHostToolFindsTheAppsResourcesByName() {
        ResourcesToolForPlugin tool = ContextUtils.getHostResourceTool(context);
        int id = tool.getResourceIdForString("app_name");

        assertNotEquals(0, id);
        assertEquals(context.getString(id), context.getResources().getString(id));
        assertSame(tool, ContextUtils.getHostResourceTool(context));
    }

    @Test
    public void bothWaysOfResolvingAgreeAndUnknownNamesGiveZero() {
        ResourcesToolForPlugin tool = new ResourcesToolForPlugin(context);
        int byIdentifier = tool.getResourceIdForString("app_name");
        tool.setResolveType(false);

        assertEquals(byIdentifier, tool.getResourceIdForString("app_name"));
        assertEquals(0, tool.getResourceIdForLayout("no_such_layout"));
        assertEquals(0, tool.getResourceIdForID(null));
        assertNull(tool.getResourceForStyleables("NoSuchStyleable"));
    }
}
