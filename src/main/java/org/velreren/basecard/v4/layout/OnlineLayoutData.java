/*
 * Holds downloaded layouts. data maps name_version keys to Base64 text, onlineLayouts holds the
 * decoded entries keyed by name, and isConvert records that decoding has already been done.
 */
package org.velreren.basecard.v4.layout;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.v3.data.Versionable;

public class OnlineLayoutData implements Versionable<String> {
    public int code;

    public int req_sn;

    public Map<String, String> data = new HashMap<>();

    @Expose
    public boolean isConvert;

    @Expose
    public Map<String, OnlineLayout> onlineLayouts = new HashMap<>();

    @Override
    public int compareVersion(String aVersion) {
        return 0;
    }

    @Override
    public String getVersion() {
        return null;
    }
}
