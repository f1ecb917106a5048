/*
 * Holds the server IP that HttpRequest.getServerIp reports, null until set.
 */
package com.velreren.net.adapter;

public class PerformanceEntity {
    public String serverIp;
}
