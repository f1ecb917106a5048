/*
 * Marker interface with no members; implementing it adds no methods or behaviour.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface PlaybackMarker {}
