/*
 * ShareCallbackHolder creates a NoopCallback in its static initializer when the class loads.
 * registerCallback takes a ShareConstants, but its body is empty.
 */
package com.velreren.share.wrapper.callback;

import com.velreren.share.util.ShareConstants;

public class ShareCallbackHolder {
    static {
        new NoopCallback();
    }

    public static void registerCallback(ShareConstants callback){
    }
}
