package org.velreren.android.corejar.plugin.system;

import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.model.Game;

/**
 * What the host's plugin system offers the player side (implemented by the plugin center).
 */
public class PluginSystemUtil {

    public interface IPluginSystemUtil {
        void invokePlugin(Context context, Intent intent);

        /** Starts the plugin of the intent with the JSON of the jump. */
        void invokePlugin(Context context, Intent intent, String resultJson);

        void invokePlugin(Context context, String pkgName, String resultJson);

        boolean hasPluginInstall(Context context, String pkgName);

        /** Tells the host of a payment made in a plugin. */
        void notifyHostPayRecord(String pkgName, String orderId, String payType);

        void invokeAppSotreOrGameCenter(Context context, String pkgName, Game game, int msg, Object... extraParams);
    }
}
