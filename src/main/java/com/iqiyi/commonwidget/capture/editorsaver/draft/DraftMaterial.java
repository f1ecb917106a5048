/*
 * Contract for draft items, letting containers report paths and merge updates; MaterialMerger
 * replaces an item's default update.
 */
package com.iqiyi.commonwidget.capture.editorsaver.draft;

import java.util.List;

public interface DraftMaterial {
    boolean deleteAble();

    List<String> localPaths();

    List<String> dimUris();

    interface MaterialMerger {
        // self vs other
        void merge(DraftMaterial self, DraftMaterial other);
    }

    void update(DraftMaterial other, MaterialMerger merger);
}
