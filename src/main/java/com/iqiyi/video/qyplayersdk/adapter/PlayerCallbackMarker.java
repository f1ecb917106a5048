/*
 * Marker type with no members that CallbackRegistrar.register accepts.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface PlayerCallbackMarker {}
