/*
 * Supplies a map from string keys to lists of strings, the same shape TagRegistry keeps.
 */
package com.iqiyi.video.download.filedownload.source.registry.provider;

import java.util.ArrayList;
import java.util.HashMap;

public interface TagRegistryProvider {
    HashMap<String, ArrayList<String>> getTagMap();

}
