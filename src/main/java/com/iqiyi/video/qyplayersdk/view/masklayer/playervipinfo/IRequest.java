/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo;

public interface IRequest {
}
