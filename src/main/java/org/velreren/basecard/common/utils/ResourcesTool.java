package org.velreren.basecard.common.utils;

import android.content.Context;

import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Resource ids by name in the app's package (ResourcesToolForPlugin's lookups), for ResourcesUtil.
 */
public class ResourcesTool extends ResourcesToolForPlugin {

    public ResourcesTool(Context context) {
        super(context);
    }
}
