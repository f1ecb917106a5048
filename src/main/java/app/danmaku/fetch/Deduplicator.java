/*
 * Detects danmaku lists already delivered by remembering only the first item of each accepted
 * list. A new list is checked by comparing its first item with those items. Two items match when
 * they are the same object, or agree on time, draw type, display text and text color.
 * addFirstDanmaku stores the first list's item; after that, isDuplicate both checks and records.
 */
package app.danmaku.fetch;

import com.velreren.danmaku.log.DanmakuFlags;
import com.velreren.danmaku.danmaku.model.BaseDanmaku;
import com.velreren.danmaku.danmaku.model.DanmakuIterator;
import com.velreren.danmaku.danmaku.model.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.Danmakus;

public final class Deduplicator {
    private DanmakuList danmakus = new Danmakus();

    void addFirstDanmaku(com.velreren.danmaku.danmaku.model.DanmakuList duplicateSet) {
        if (duplicateSet != null && duplicateSet.first() != null) {
            this.danmakus.add(duplicateSet.first());
        }
    }

    public boolean isEmpty() {
        return this.danmakus.isEmpty();
    }

    /**
     * Null or empty lists are never duplicates and are not recorded; the scan is linear in the
     * number of remembered items.
     */
    boolean isDuplicate(com.velreren.danmaku.danmaku.model.DanmakuList danmakuList) {
        if (danmakuList == null || danmakuList.isEmpty()) {
            return false;
        }
        BaseDanmaku baseDanmaku = danmakuList.first();
        DanmakuIterator it = this.danmakus.iterator();
        while (it.hasNext()) {
            if (isSameDanmaku(baseDanmaku, it.next())) {
                DanmakuFlags.log("DuplicatedGuard", "duplicate danmaku: " + baseDanmaku);
                return true;
            }
        }
        // A list that is not a duplicate has its first item recorded, so a second delivery of it
        // is caught.
        this.danmakus.add(baseDanmaku);
        return false;
    }

    void clear() {
        this.danmakus.clear();
    }

    private boolean isSameDanmaku(BaseDanmaku baseDanmaku, BaseDanmaku baseDanmaku2) {
        if (baseDanmaku == baseDanmaku2) {
            return true;
        }
        if (baseDanmaku == null || baseDanmaku2 == null || baseDanmaku.getTime() != baseDanmaku2.getTime() || baseDanmaku.getDrawType() != baseDanmaku2.getDrawType() || !baseDanmaku.displayText.equals(baseDanmaku2.displayText) || baseDanmaku.getTextStyle().getTextColor() != baseDanmaku2.getTextStyle().getTextColor()) {
            return false;
        }
        return true;
    }
}
