/* Stand-in for the phone maker's (OPPO) push service SDK (a device service, not rebuilt): the result of a command (register, set tags, ...) as the maker's service would hand it over. */
package com.coloros.mcssdk.mode;

public class CommandMessage {
    private int command;
    private int responseCode;
    private String content;

    @Override
    public String toString() {
        return "CommandMessage{command=" + command + ", responseCode=" + responseCode + ", content=" + content + "}";
    }
}
