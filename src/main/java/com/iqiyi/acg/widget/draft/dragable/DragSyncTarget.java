/*
 * Type with no members, used only as the parameter type of DraggableContainerV1.setSync.
 */
package com.iqiyi.acg.widget.draft.dragable;

public class DragSyncTarget {
}
