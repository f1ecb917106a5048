/*
 * Supplies a key naming a barrage source and reports whether its data has loaded.
 */
package com.iqiyi.acg.comic.creader.barrage;

public interface BarrageSource {
    String getKey();
    boolean isLoaded();
}
