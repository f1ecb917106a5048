package org.velreren.video;

import android.content.Context;

/**
 * Hooks of the device id SDK for its host (DeviceId.registerEvt).
 */
public class SecIQ {

    /**
     * The host's say on the local qiyi id: whether it must be made anew (isResetQyid), and the
     * host's own caches to drop when it is (clearCache).
     */
    public interface IEvtListener {
        boolean isResetQyid(Context context);

        void clearCache(Context context);
    }
}
