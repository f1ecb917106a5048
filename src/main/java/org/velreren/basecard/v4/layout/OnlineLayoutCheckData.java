/*
 * Gson model for a layout check reply. The JSON keys name_layout and url fill needUpdateItems and
 * baseUrl, and each item holds a layout name and version.
 */
package org.velreren.basecard.v4.layout;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineLayoutCheckData {
    public int status;
    public String timestamp;
    @SerializedName("name_layout")
    public List<Item> needUpdateItems;
    @SerializedName("url")
    public String baseUrl;

    public static class Item {
        public String name;
        public String version;
    }
}
