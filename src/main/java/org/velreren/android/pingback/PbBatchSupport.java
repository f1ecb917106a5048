package org.velreren.android.pingback;

import androidx.annotation.RestrictTo;

/**
 * <p>决定是否批量发送
 */
@Deprecated
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum PbBatchSupport {
    //批量发送
    BATCH,

    //每条独立发送
    NO_BATCH
}
