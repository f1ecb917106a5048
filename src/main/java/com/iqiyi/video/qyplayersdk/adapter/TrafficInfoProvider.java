/*
 * Host source of traffic state, restriction checks, pingback values and status codes that
 * TrafficInfoHelper wraps. getTrafficStatusFor's parameter is named isPlaying here but status in
 * the helper.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public interface TrafficInfoProvider {
    String getTrafficType();
    boolean isTrafficRestricted();
    boolean isTrafficCheckPassed();
    boolean isTrafficLeft();
    boolean isTrafficFree();
    void resetTraffic();
    int getInitLoginPingbackValue();
    String getTrafficStatusFor(boolean isPlaying);
    String getTfStatus();
    String getTrafficMessage();
    int getPlayerVVStat();
    String getDeliverTrafficType();
}
