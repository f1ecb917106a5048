package org.teldetix.video.ivos.template.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.ivos.core.data.ContextualData;
import org.teldetix.video.ivos.core.data.IVOSData;
import org.teldetix.video.ivos.template.data.block.BlockData;

/**
 * The IVOS answer of one video: its interaction blocks, each a section's data, and the data of the
 * whole context.
 */
public class ResponseData implements IVOSData, ContextualData {

    public final List<BlockData> blockList = new ArrayList<>();
    public final Map<String, String> contextData = new HashMap<>();

    @Override
    public List<BlockData> getSectionDataList() {
        return blockList;
    }

    @Override
    public Map<String, String> getContextData() {
        return contextData;
    }
}
