/*
 * Groups string values under string keys in one shared static map, filled once when the class
 * loads.
 */
package com.iqiyi.video.download.filedownload.source.registry;

import java.util.ArrayList;
import java.util.HashMap;

public class TagRegistry {

    public static HashMap<String, ArrayList<String>> tagMap = new HashMap<>();

    /**
     * Adds value to the list under key, creating the list if absent.
     * */
    public static void addTag(String key, String value) {
        // Duplicates are kept, so adding the same value twice to a key stores it twice.
        if (tagMap.containsKey(key)) {
            ArrayList<String> list = tagMap.get(key);
            list.add(value);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(value);
            tagMap.put(key, list);
        }
    }

    /**
     * Init group manually
     * */
    static {
        // Runs after tagMap's initializer because static initializers run in textual order; above
        // the field, it would meet a null map.
        addTag("","");
        addTag("","");
        addTag("","");

        addTag("","");
        addTag("","");
        addTag("","");

    }
}
