/*
 * Extends the imported ActivityListener and declares no members of its own.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.facebook.common.activitylistener.ActivityListener;

public interface VideoActivityListener extends ActivityListener {
}
