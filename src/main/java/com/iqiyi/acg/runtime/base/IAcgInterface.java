/*
 * tryPopHotAD does nothing unless an implementing class overrides it.
 */
package com.iqiyi.acg.runtime.base;

public interface IAcgInterface {

    default void tryPopHotAD() {}
}
