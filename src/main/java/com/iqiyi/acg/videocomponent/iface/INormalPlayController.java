/*
 * Empty interface that declares no methods and serves only as a type.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface INormalPlayController {


}
