/*
 * Two process-wide mutable statics: a flag starting false and an int starting 0.
 */
package com.iqiyi.acg.runtime.skin.base.theme;

/**
 * 皮肤标识
 */
public final class SkinFlags {
    public static boolean enabled = false;
    public static int version = 0;
}
