/*
 * Adapts a network response into a server player-core config. Only parse(String) builds one, by
 * handing the raw text to the config constructor. The byte and JSON paths return null, and
 * isSuccessData always reports false.
 */
package org.velreren.android.coreplayer.bigcore.update;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;

public class PlayerGetKernelInfoResponse extends BaseResponseAdapter<PlayerCoreConfigFromServer> {

    @Override
    public PlayerCoreConfigFromServer convert(byte[] data, String charset) {
        return null;
    }

    @Override
    public PlayerCoreConfigFromServer parse(String data) {
        return new PlayerCoreConfigFromServer(data);
    }

    @Override
    public PlayerCoreConfigFromServer parse(JSONObject json) {
        return null;
    }

    @Override
    public boolean isSuccessData(PlayerCoreConfigFromServer playerConfig) {
        return false;
    }

}
