/*
 * Empty interface that declares no methods.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IVideoPlayerListener {
}
