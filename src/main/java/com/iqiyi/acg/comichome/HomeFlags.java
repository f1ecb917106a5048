/*
 * Holds one global mutable switch, false until code assigns it.
 */
package com.iqiyi.acg.comichome;

public class HomeFlags {
    public static boolean enabled = false;
}
