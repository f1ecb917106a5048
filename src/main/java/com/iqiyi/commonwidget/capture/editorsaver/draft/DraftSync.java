/*
 * Callbacks a DraftMaterialContainer makes after its list changes: for dropped items and for
 * saving the list.
 */
package com.iqiyi.commonwidget.capture.editorsaver.draft;

import java.util.List;

public interface DraftSync<T> {
    void removeMaterials(List<T> materials);

    void saveMaterials(List<T> materials);

    void removeMaterial(T material, boolean refreshContainer);

    void saveMaterial(T materials);
}
