package com.iqiyi.video.qyplayersdk.core;

import androidx.annotation.Nullable;
import androidx.core.util.Pools;

import com.norvabex.player.mctoplayer.CreatePumaPlayerException;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * PumaPlayer object pool.
 */
public class PumaPlayerSynchronizedPool {

    /**
     * Null until initPool runs. Until then acquire() returns null and release() returns false.
     */
    private static Pools.SynchronizedPool<PumaPlayerDecorator> sPool;
    /**
     * Used only as the capacity given by initPool. Pools.SynchronizedPool rejects sizes of zero or
     * less with IllegalArgumentException.
     */
    private static int PUMA_PLAYER_MAX_SIZE = 2;

    /**
     * Acquire a pooled instance.
     *
     * @return a pooled instance, or null if the pool isn't initialized or is empty
     */
    @Nullable
    public static PumaPlayerDecorator acquire(){
        if (sPool != null) {
            return sPool.acquire();
        }
        return null;
    }

    /**
     * Return an instance to the pool for next usage.
     *
     * @param instance the instance to put back
     * @return false if the pool isn't initialized or is already full
     */
    public static boolean release(PumaPlayerDecorator instance) {
        if (sPool != null) {
            return sPool.release(instance);
        }
        return false;
    }

    /**
     * Init the pool once with the given max size.
     * <p>
     * Does nothing if the pool already exists; otherwise adds up to initCount new instances to the pool.
     *
     * @param maxPoolSize max number of pooled instances
     * @param initCount   number of instances to create up front
     */
    public static void initPool(int maxPoolSize, int initCount){

        // Only the first call takes effect; later sizes and counts are ignored.
        if(sPool != null) return;

        PUMA_PLAYER_MAX_SIZE = maxPoolSize;
        sPool = new Pools.SynchronizedPool<>(PUMA_PLAYER_MAX_SIZE);

        // pre-create instances so later acquire() calls can reuse them
        for (int index = 0; index < initCount; index++) {
            try {
                PumaPlayerDecorator instance = new PumaPlayerDecorator();
                // returns false once the pool is full.
                sPool.release(instance);

            } catch (CreatePumaPlayerException e) {
                // A failed creation is skipped, so the pool may start with fewer than initCount
                // instances.
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

}
