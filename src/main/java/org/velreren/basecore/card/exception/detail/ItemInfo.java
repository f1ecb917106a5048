/*
 * Base item snapshot that keeps the text of the item's first two meta entries as text1 and text2
 * for exception reporting.
 */
package org.velreren.basecore.card.exception.detail;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.TEXT;

class ItemInfo<T extends _ITEM> {
    public String text1;
    public String text2;

    public ItemInfo(@NonNull T item) {
        // Each text stays null when the meta list is too short or the entry at that index is null,
        // so a single entry fills only text1.
        if (CollectionUtils.size(item.meta) > 0) {
            TEXT top1 = item.meta.get(0);
            if (top1 != null) {
                this.text1 = top1.text;
            }
        }

        if (CollectionUtils.size(item.meta) > 1) {
            TEXT top2 = item.meta.get(1);
            if (top2 != null) {
                this.text2 = top2.text;
            }
        }
    }
}
