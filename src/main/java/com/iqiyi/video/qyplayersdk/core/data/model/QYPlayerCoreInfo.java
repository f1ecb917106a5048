package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * The core's extra data (its answer to command 2010, a JSON object such as
 * {"render_effect":2}), kept as the core gave it.
 */
public class QYPlayerCoreInfo {
    private final String json;

    public QYPlayerCoreInfo(String json) {
        this.json = json == null ? "" : json;
    }

    @Override
    public String toString() {
        return json;
    }
}
