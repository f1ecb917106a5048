/*
 * Hands out one shared HrnIHostInteraction, created lazily on the first request from the Context
 * passed at that time; later calls return the same instance and ignore their Context.
 */
package com.iqiyi.acg.rn.biz.host;

import android.content.Context;

public final class HrnHostFactory {
    private static HrnIHostInteraction interactionInstance;

    public HrnHostFactory() {
    }

    public synchronized static HrnIHostInteraction getHostInteractionInstance(Context context) {
        if(null == interactionInstance) {
            synchronized (HrnHostInteractionImplV8_5_5Hrn.class) {
                if(null == interactionInstance) {
                    interactionInstance = new HrnHostInteractionImplV8_5_5Hrn(context);
                }
            }
        }
        return interactionInstance;
    }
}
