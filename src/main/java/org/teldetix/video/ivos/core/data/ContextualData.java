package org.teldetix.video.ivos.core.data;

import java.util.Map;

/**
 * IVOS data that also carries data for the whole context.
 */
public interface ContextualData {

    Map<String, String> getContextData();
}
