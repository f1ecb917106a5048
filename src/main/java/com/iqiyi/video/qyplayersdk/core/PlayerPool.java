/*
 * Keeps a process-wide synchronized pool of pre-initialized PumaPlayerDecorator instances, so a
 * player can be handed out without doing native setup again. initPool must run first: until then
 * acquire returns null, release returns false and PumaPlayerDecorator.obtain falls back to a new
 * instance. Each pooled player is initialized with its own BigCoreCallback, a platform extend-info
 * JSON and settings built from the stored filter preference. The pooled flag on each decorator
 * tracks whether the pool took it.
 */
package com.iqiyi.video.qyplayersdk.core;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.core.params.PlayerParamsBuilder;
import com.norvabex.player.mctoplayer.CreatePumaPlayerException;
import com.norvabex.player.mctoplayer.MctoPlayerAppInfo;

import org.teldetix.video.mode.PlayerGlobals;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayerPool {
    /**
     * Null until initPool runs. Its capacity is fixed when it is created, so later size arguments
     * have no effect.
     */
    private static Pools.SynchronizedPool<PumaPlayerDecorator> pool;
    private static int poolSize = 2;

    /**
     * Acquire a Object from SynchronizedPool
     *
     * @return A PlayerDecorator contained in SynchronizedPool
     */
    @Nullable
    public static PumaPlayerDecorator acquire() {
        if (pool == null) {
            return null;
        }
        // Returns null when the pool is empty, and obtain then creates a fresh player.
        PumaPlayerDecorator player = pool.acquire();
        if (player != null) {
            player.pooled = false;
        }
        return player;
    }

    /**
     * Reads one packed int preference, where the bits from 10 upward are the switch and the low
     * two bits are the level. For 0x402 (1026) the switch is 1, so the level 2 is returned. For
     * 0x002 the switch is 0, so 0 is returned whatever the level.
     */
    private static int getFilterSetting() {
        int all = SharedPreferencesFactory.get(PlayerGlobals.appContext, "KEY_FILTER_SWITCH", 0);
        int filterSwitch = getFilterSwitch(all);
        if (filterSwitch == 0) {
            return 0;
        }
        return getFilterLevel(all);
    }

    public static boolean release(PumaPlayerDecorator pumaPlayer) {
        if (pool != null) {
            // SynchronizedPool.release returns false when the pool is full. The decorator's
            // Release then destroys the player instead of keeping it.
            pumaPlayer.pooled = pool.release(pumaPlayer);
            return pumaPlayer.pooled;
        }
        return false;
    }

    public static void initPool(int size, int count) {
        // Only the first call creates the pool; later calls return at once, even with other sizes.
        if (pool != null) {
            return;
        }
        poolSize = size;
        pool = new Pools.SynchronizedPool<PumaPlayerDecorator>(poolSize);

        // count players are built and offered to a pool that holds at most size of them. A player
        // whose creation throws is skipped, so the pool can end up with fewer than count.
        for (int i = 0; i < count; i++) {
            try {
                PumaPlayerDecorator pumaPlayer = new PumaPlayerDecorator();

                MctoPlayerAppInfo appInfo = new MctoPlayerAppInfo();
                BigCoreCallback dataListener = new BigCoreCallback(null, null, i + "poll");
                appInfo.handler = dataListener;
                appInfo.data_listener = dataListener;
                String extendInfo = buildExtendInfo(PlayerParamsBuilder.getPlatformCode());
                appInfo.extend_info = extendInfo;
                appInfo.data_listener = dataListener;
                MediaInfo.Builder builder = new MediaInfo.Builder(-1);
                builder.setFilterSetting(getFilterSetting());
                String settings = PlayerParamsBuilder.buildPlayerConfig(builder.build()).toJson();
                appInfo.settings = settings;
                pumaPlayer.initializeWithListener(dataListener, appInfo, QyContext.getAppContext());
                PlayerLog.logDebugFormatted("PLAY_SDK_CORE_API", "PumaPlayerSynchronizedPool ", "pumaPlayer.Initialize() ");
                pumaPlayer.pooled = true;
                pool.release(pumaPlayer);
            } catch (CreatePumaPlayerException e) {
                if (PlayerLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns an empty string if building the JSON fails.
     */
    private static String buildExtendInfo(String platformCode) {
        String extendInfo = "";
        try {
            JSONObject json = new JSONObject();
            json.put("platform_code", platformCode);
            extendInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extendInfo;
    }

    private static int getFilterLevel(int value) {
        return (value) & 0x3;   // low 2 bits: level 0-3
    }

    private static int getFilterSwitch(int val) {
        // Keeps every bit from 10 upward, so any set bit above bit 9 makes the switch nonzero.
        return (val >> 10);
    }
}
