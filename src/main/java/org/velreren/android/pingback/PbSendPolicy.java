package org.velreren.android.pingback;

import androidx.annotation.RestrictTo;

/**
 *
 * <p>决定了Pingback发送的紧急程度
 */
@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum PbSendPolicy {
    //延迟
    DELAY,
    //立即
    IMMEDIATELY,
    //累积
    ACCUMULATE
}
