/*
 * Lazily creates one process-wide IMHostInteraction backed by IMHostInteractionImplV8_5_5Hrn,
 * built from the Context given on the first call. Later calls return that same object and ignore
 * their Context argument.
 */
package com.velreren.im.host;

import android.content.Context;

public final class IMHostFactory {
    private static IMHostInteraction interactionInstance;

    public synchronized static IMHostInteraction getHostInteractionInstance(Context context) {
        if (interactionInstance == null) {
            synchronized (IMHostInteractionImplV8_5_5Hrn.class) {
                if (interactionInstance == null) {
                    interactionInstance = new IMHostInteractionImplV8_5_5Hrn(context);
                }
            }
        }
        return interactionInstance;
    }
}
