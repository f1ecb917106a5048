package org.velreren.basecard.v3.style.parser.partition;

import java.util.Map;

/**
 * The stored record of the theme whose CSS is saved in parts (kept as JSON in the preferences):
 * its name and version, the partition logic's version, how many part files and style classes it
 * has. While the parts load, loadStateMap holds each part's outcome (1 loaded, -1 failed); it is
 * not stored.
 */
class CssSharedBean {

    String themeName;
    String themeVersion;
    String logicVersion;
    int partions;
    int count;
    transient Map<Integer, Integer> loadStateMap;
}
