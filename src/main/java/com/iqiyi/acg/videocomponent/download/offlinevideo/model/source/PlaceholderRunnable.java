/*
 * A Runnable whose run method returns without doing anything.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.model.source;

class PlaceholderRunnable implements Runnable {

    PlaceholderRunnable() {
    }

    public void run() {
    }
}
