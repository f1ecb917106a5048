package org.teldetix.video.ivos.core.data;

/**
 * The data of one section: its type and the view data of its root view.
 */
public interface SectionData {

    String getType();

    ViewData getViewData();
}
