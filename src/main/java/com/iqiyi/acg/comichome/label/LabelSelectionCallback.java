/*
 * Receives a label when its cell is selected or deselected.
 */
package com.iqiyi.acg.comichome.label;

public interface LabelSelectionCallback {

    void addLabel(String label);

    void removeLabel(String label);
}
