/*
 * Deprecated marker interface with no members; implementing it adds no behaviour.
 */
package com.iqiyi.video.qyplayersdk.adapter;

@Deprecated
public interface LegacyMarker {}
