/*
 * Kind, numeric id and index of an item; a null or non-numeric id throws NumberFormatException.
 */
package com.iqiyi.acg.runtime.listener;

public class ItemKey {
    public int kind;
    public long id;
    public int index;

    public ItemKey(int kind, String id, int index) {
        this.kind = kind;
        this.id = Long.parseLong(id);
        this.index = index;
    }
}
