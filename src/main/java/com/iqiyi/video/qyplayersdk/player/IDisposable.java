/*
 * A marker interface with no methods of its own.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface IDisposable {
}
