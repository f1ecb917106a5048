/*
 * Static empty body for tryPopHotAD, taking the receiving IAcgInterface instance explicitly.
 */
package com.iqiyi.acg.runtime.base;

public final class IAcgInterface$_CC {
    public static void $default$tryPopHotAD(IAcgInterface _this) {
    }
}
