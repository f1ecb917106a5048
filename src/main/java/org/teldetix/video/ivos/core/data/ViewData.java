package org.teldetix.video.ivos.core.data;

import java.util.List;

/**
 * The data of one view of a section; a group's children are built as its child view models.
 */
public interface ViewData {

    List<ViewData> getChildren();
}
