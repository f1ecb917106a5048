/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.iqiyi.video.qyplayersdk.cupid;

public interface CupidTag {
}
