/*
 * A Runnable whose run returns at once; AModel holds this type.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source;

class VipHighLightRunnable implements Runnable {

    VipHighLightRunnable() {
    }

    public void run() {
    }
}
