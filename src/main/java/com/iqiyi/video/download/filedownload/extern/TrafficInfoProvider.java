/*
 * Supplies traffic request parameters and a traffic status as strings.
 */
package com.iqiyi.video.download.filedownload.extern;

public interface TrafficInfoProvider {
    public String getTrafficParams();
    public String getTfStatus();
}
