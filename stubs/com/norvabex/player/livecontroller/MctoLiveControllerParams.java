/*
 * Stand-in for a type of the native player engine (its live controller, a device library that is
 * not rebuilt): what the live controller is started with.
 */
package com.norvabex.player.livecontroller;

public class MctoLiveControllerParams {
    public String app_version = "";
    public String mctoid = "";
    public String platform_code = "";
    public String extend_info = "";
    public String os = "";
    public int platform;
    public int p1_id;
    public int p2_id;
}
