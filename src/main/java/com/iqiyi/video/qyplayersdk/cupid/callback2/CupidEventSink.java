/*
 * Empty interface whose instances CupidPlayerCallback.onCupidEvent receives.
 */
package com.iqiyi.video.qyplayersdk.cupid.callback2;

public interface CupidEventSink {
}
