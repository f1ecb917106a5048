/*
 * Declares one callback, notifyObservers, which takes an int position.
 */
package com.iqiyi.video.qyplayersdk.cupid.vr;

public interface VRSubject {
    void notifyObservers(int position);
}
