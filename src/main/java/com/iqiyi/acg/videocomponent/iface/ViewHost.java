/*
 * Supplies a host view, plus a release call.
 */
package com.iqiyi.acg.videocomponent.iface;

import android.view.View;

public interface ViewHost {
    View getHostView();

    void release();
}
