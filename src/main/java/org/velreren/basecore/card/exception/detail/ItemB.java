/*
 * Extends the item snapshot with a block item's id, stype, ctype, image and display order. These
 * are copied after the superclass records the first two meta texts.
 */
package org.velreren.basecore.card.exception.detail;

import androidx.annotation.NonNull;

import org.velreren.basecore.card.model.item._B;

class ItemB extends ItemInfo<_B> {
    public String id;
    public int stype;
    public int ctype;
    public String img;
    public int show_order;

    public ItemB(@NonNull _B blockItem) {
        super(blockItem);
        id = blockItem._id;
        stype = blockItem.stype;
        ctype = blockItem.ctype;
        img = blockItem.img;
        show_order = blockItem.show_order;
    }
}
