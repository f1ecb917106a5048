/*
 * Marker type for component installers; it declares no methods.
 */
package com.iqiyi.dynamic.component.installer;

public interface ComponentInstaller {

}
