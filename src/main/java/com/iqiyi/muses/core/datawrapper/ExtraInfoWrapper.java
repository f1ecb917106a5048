/*
 * Holds TextSticker objects keyed by integer, starting as an empty map rather than null.
 */
package com.iqiyi.muses.core.datawrapper;

import com.iqiyi.muses.model.TextSticker;

import java.util.HashMap;
import java.util.Map;

public class ExtraInfoWrapper {

    public Map<Integer, TextSticker> extraInfos = new HashMap<>();

}
