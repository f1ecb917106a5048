package org.velreren.android.coreplayer.utils;

import org.velreren.video.module.client.exbean.ClientExBean;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * Hands a client module request over directly in the host process and across processes elsewhere,
 * as the player's plugin center adapter does.
 */
public class PlayerPluginCenterUtils {

    public static void sendDataToClientModule(ClientExBean bean) {
        if (ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getClientModule().sendDataToModule(bean);
        } else {
            ModuleManager.getInstance().getClientModule().sendDataToHostProcessModule(bean);
        }
    }
}
