package org.teldetix.video.ivos.template.data.block;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.ivos.core.data.SectionData;
import org.teldetix.video.ivos.template.data.ui.TemplateData;

/**
 * An interaction block of the IVOS data: when it starts and how long it shows (seconds), how it
 * is activated and its template.
 */
public class BlockData implements SectionData {

    public String id;
    public String blockId;
    public String interactSubType;
    public float startTime;
    public float duration;
    public String activeType;
    public String subType;
    public final Map<String, String> activeInfo = new HashMap<>();
    public TemplateData uiInfo;

    /** The block's kind (its interaction sub type). */
    @Override
    public String getType() {
        return interactSubType;
    }

    /** How the block is activated: a key starting with "FETCH_DATA" marks a data-fetching block. */
    public String getKey() {
        return activeType;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public TemplateData getViewData() {
        return uiInfo;
    }
}
