/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.iqiyi.acg.videoview.playerpresenter;

public interface IPresentersCooperationHelper {
}
