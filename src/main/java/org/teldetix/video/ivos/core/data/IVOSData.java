package org.teldetix.video.ivos.core.data;

import java.util.List;

/**
 * The IVOS data of one video: its sections' data.
 */
public interface IVOSData {

    List<? extends SectionData> getSectionDataList();
}
