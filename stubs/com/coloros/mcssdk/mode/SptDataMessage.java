/* Stand-in for the phone maker's (OPPO) push service SDK (a device service, not rebuilt): a pushed message as the maker's service would hand it over, with its content. */
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private String content;

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SptDataMessage{content=" + content + "}";
    }
}
