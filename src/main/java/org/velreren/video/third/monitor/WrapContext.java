/*
 * Static wrap hands back the same base Context it receives, not a new wrapper.
 */
package org.velreren.video.third.monitor;

import android.content.Context;

public class WrapContext {
    public static Context wrap(Context base, String suffixName) {
        return base;
    }
}
