package org.teldetix.video.ivos.template.data.ui.element;

import java.util.HashMap;
import java.util.Map;

/**
 * An image element: its type, address and extra information.
 */
public class ImageData extends BaseElement {

    public String type;
    public String url;
    public final Map<String, String> extendInfo = new HashMap<>();

    public String imageUrl() {
        return url;
    }

    public void addExtendInfo(String key, String value) {
        extendInfo.put(key, value);
    }
}
