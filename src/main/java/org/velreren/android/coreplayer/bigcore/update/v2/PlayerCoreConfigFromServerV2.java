/*
 * Builds a server player-core config from a JSONObject or a JSON string through the parent
 * constructors. The only override is getKernelKey, which returns "kernel_so".
 */
package org.velreren.android.coreplayer.bigcore.update.v2;

import androidx.annotation.NonNull;

import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;

public class PlayerCoreConfigFromServerV2 extends PlayerCoreConfigFromServer {
    public PlayerCoreConfigFromServerV2(@NonNull JSONObject json) {
        super(json);
    }

    public PlayerCoreConfigFromServerV2(String jsonString) {
        super(jsonString);
    }

    @Override
    protected String getKernelKey() {
        return "kernel_so";
    }
}
