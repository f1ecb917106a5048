/*
 * Callback giving an item's left offset, in 750-unit design width, by adapter position.
 */
package com.iqiyi.acg.comichome.smart;

public interface ItemOffsetProvider {
    int getLeft(int position);
}
