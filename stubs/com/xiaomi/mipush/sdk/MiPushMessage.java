/* Stand-in for the phone maker's (Xiaomi) push service SDK (a device service, not rebuilt): a message as the maker's service delivers it. */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "content={" + content + "}";
    }
}
