package org.teldetix.video.ivos.core.event;

import androidx.annotation.NonNull;

/**
 * Receives the IVOS events it registered for.
 */
public interface EventReceiver {

    void onReceive(@NonNull IVOSEvent ivosEvent);
}
