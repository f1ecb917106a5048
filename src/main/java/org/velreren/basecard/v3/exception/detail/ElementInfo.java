/*
 * Base snapshot for one card element: a type label, id, item_class, and the element's position in
 * its owning block. Each subclass finds that position in the block list that matches its element
 * kind.
 */
package org.velreren.basecard.v3.exception.detail;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;

abstract class ElementInfo<T extends Element> {
    public String type;
    public String id;
    public String item_class;
    public int index_of_block = -1;

    public ElementInfo(T element) {
        if (element != null) {
            String typeName = elementType(element);
            // When elementType returns an empty name, the label falls back to "element".
            if (TextUtils.isEmpty(typeName)) {
                type = "element";
            } else {
                type = typeName;
            }

            id = element.id;
            item_class = element.item_class;

            // index_of_block stays -1 when the element's item is not a Block. indexOf runs from
            // this constructor, before the subclass constructor body runs, so an override cannot
            // depend on subclass fields.
            if (element.item instanceof Block) {
                index_of_block = indexOf((Block) element.item, element);
            }
        }
    }

    protected String elementType(@NonNull T element) {
        return element.getTypeName();
    }

    protected abstract int indexOf(Block block, T element);
}
