/*
 * Turns the kernel info response into a PlayerCoreConfigFromServer. Only the String overload
 * builds a result, by passing the raw JSON text to the constructor; the JSONObject and byte-array
 * overloads return null.
 */
package org.velreren.android.coreplayer.bigcore.update;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONObject;
import org.velreren.android.coreplayer.bigcore.PlayerCoreConfigFromServer;

/**
 * 对播放是必须的配置数据，
 * 1. 不可以做出异常捕获返回null
 * 2. 无效数据也要返回
 */
public class KernelInfoResponse  extends BaseResponseAdapter<PlayerCoreConfigFromServer> {

    @Override
    public PlayerCoreConfigFromServer parse(JSONObject obj) {
        // never implement
        return null;
    }

    @Override
    public PlayerCoreConfigFromServer parse(String jsonStr) {
        // Logs the whole body so the server configuration can be checked before it is parsed.
        PlayerLog.logDebugFormatted("PLAY_SDK_LOADLIB", " KernelInfoResponse iface kernel replaceUpdatableKernelConfig content =", jsonStr);
        return new PlayerCoreConfigFromServer(jsonStr);
    }

    @Override
    public PlayerCoreConfigFromServer convert(byte[] byteArray, String encode) {
        // never implement
        return null;
    }

    @Override
    public boolean isSuccessData(PlayerCoreConfigFromServer object) {
        return false;
    }

}
