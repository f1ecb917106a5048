/*
 * Empty interface with no methods, usable only as a type marker.
 */
package com.iqiyi.acg.videocomponent.iface;

public interface IVerticalListController {
}
