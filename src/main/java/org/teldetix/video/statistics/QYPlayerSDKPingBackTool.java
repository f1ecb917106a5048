package org.teldetix.video.statistics;

import java.util.HashMap;

import org.teldetix.video.constants.SDKPingbackConstants;

/**
 * The player SDK's own show (t=21) and click (t=20) pingbacks: the mask layers' buttons, the
 * screen gestures and the automatic Dolby switch. Each goes through the current pingback adapter
 * as a LONGYUAN pingback with its page (full or half player), block and seat.
 */
public class QYPlayerSDKPingBackTool {

    private static final String SHOW = "21";
    private static final String CLICK = "20";

    private static String rpage(boolean isLandscape) {
        return isLandscape ? SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY : SDKPingbackConstants.VALUE_RPAGE_HALF_PLAY;
    }

    private static void send(String t, String rpage, String block, String rseat) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", t);
        params.put("rpage", rpage);
        params.put("block", block);
        if (rseat != null) {
            params.put("rseat", rseat);
        }
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    public static void onCastBtnInVipMaskShow() {
        send(SHOW, SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY, "cast_vip_mask", null);
    }

    public static void onCastBtnInVipMaskClick() {
        send(CLICK, SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY, "cast_vip_mask", "cast_btn");
    }

    /** The flow order entry of the network tip is shown, in the half (portrait) or full player. */
    public static void onLongyuanFlowOrderShow(boolean isPortrait, String block) {
        send(SHOW, rpage(!isPortrait), block, null);
    }

    public static void onShareLimitVipShowPingback(String block) {
        send(SHOW, SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY, block, null);
    }

    public static void onShareLimitVipClickPingback(String rseat) {
        send(CLICK, SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY, "concurrent_tip", rseat);
    }

    public static void onStatisticAutoOpenDolby() {
        send(CLICK, SDKPingbackConstants.VALUE_RPAGE_FULL_PLAY, "dolby_block", "Dolby_on_auto");
    }

    /** The data size line of the network tip: isAudio picks the audio row, isLandscape the page. */
    public static void onStatisticNetDataSizeShow(boolean isAudio, boolean isLandscape) {
        send(SHOW, rpage(isLandscape), isAudio ? "audio_size" : "net_data_size", null);
    }

    public static void onStatisticVipPanelShow(boolean isLandscape, int hashCode, String block) {
        send(SHOW, rpage(isLandscape), block, null);
    }

    public static void onStatisticsShowABLogic(boolean isLandscape, String test) {
        send(SHOW, rpage(isLandscape), "vip_ab_test", test);
    }

    public static void onStatisticSlipScreenForwardVideoPlay(boolean isLandscape, int seekTo) {
        send(CLICK, rpage(isLandscape), "screen_slip", "forward_" + seekTo);
    }

    public static void onStatisticSlipScreenBackwardVideoPlay(boolean isLandscape, int seekTo) {
        send(CLICK, rpage(isLandscape), "screen_slip", "backward_" + seekTo);
    }

    public static void onStatisticSlipScreenUpBrightVideoPlay(boolean isLandscape) {
        send(CLICK, rpage(isLandscape), "screen_slip", "bright_up");
    }

    public static void onStatisticSlipScreenDownBrightVideoPlay(boolean isLandscape) {
        send(CLICK, rpage(isLandscape), "screen_slip", "bright_down");
    }

    public static void onStatisticSlipScreenUpVolumeVideoPlay(boolean isLandscape) {
        send(CLICK, rpage(isLandscape), "screen_slip", "volume_up");
    }

    public static void onStatisticSlipScreenDownVolumeVideoPlay(boolean isLandscape) {
        send(CLICK, rpage(isLandscape), "screen_slip", "volume_down");
    }
}
