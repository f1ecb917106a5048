/* Stand-in for Huawei Mobile Services' push message (a device service of Huawei phones, not rebuilt): a message as the maker's push service delivers it, its data payload and its notification. */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String data;
    private final Notification notification;

    /** A message with its data payload ("" for none) and its notification (null for none). */
    public RemoteMessage(String data, Notification notification) {
        this.data = data == null ? "" : data;
        this.notification = notification;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The notification part of a message. */
    public static class Notification {
        private final String body;

        public Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
