/*
 * Marker interface that adds nothing beyond Fresco's ActivityListener lifecycle callbacks.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.facebook.common.activitylistener.ActivityListener;

public interface IBaseDataController extends ActivityListener {

}
