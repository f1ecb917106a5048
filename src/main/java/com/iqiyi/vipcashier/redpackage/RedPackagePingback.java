/*
 * Builds and sends the tracking events for the red-packet popups, one static method per event.
 * Each method returns without sending when config is null. Otherwise it creates a PayPingback and
 * fills rpage from the shared pageName, a block name, an rseat for the non-expose events, the
 * config's hintText, errorText and successText under e, bkt and r_area, and the caller's ext, then
 * sends it. The expose methods send t as "21" and the others "20". Package and float blocks embed
 * blockType, blockIndex and blockTag in the block name, while the Block_ methods use the fixed
 * name Block_show.
 */
package com.iqiyi.vipcashier.redpackage;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;
import com.iqiyi.vipcashier.model.CashierConfig;

public class RedPackagePingback {
    /**
     * Static and shared by every event method, so a setPageName call changes rpage for all later
     * events from any caller.
     */
    private static String pageName = "Mobile_Casher";

    /**
     * Stores the name as given, with no check, until the next call.
     */
    public static void setPageName(String name) {
        pageName = name;
    }

    /**
     * Same block as sendPackageClick and sendPackageExpose, with rseat bt_package_pay.
     */
    public static void sendPackagePay(String blockType, int blockIndex, String blockTag, String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        // Plain concatenation: blockType "vip", blockIndex 2 and blockTag "a" give
        // bt_package_show_vip_2_a, and a null string part appears as "null".
        pingback.add("block", "bt_package_show_" + blockType + "_" + blockIndex + "_" + blockTag);
        pingback.add("rseat", "bt_package_pay");
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * Differs from sendPackagePay only in rseat bt_package_click.
     */
    public static void sendPackageClick(String blockType, int blockIndex, String blockTag, String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "bt_package_show_" + blockType + "_" + blockIndex + "_" + blockTag);
        pingback.add("rseat", "bt_package_click");
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * Called from the send-view onPrepare when sendType is not 1.
     */
    public static void sendFloatClick(String blockType, int blockIndex, String blockTag, String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        // Float events share this block prefix, so their click, close and expose events carry the
        // same block name.
        pingback.add("block", "bt_redpacket_float_show_" + blockType + "_" + blockIndex + "_" + blockTag);
        pingback.add("rseat", "bt_redpacket_float_click");
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * Called from the send-view onPaySuccess when sendType is not 1; it has no rseat, like the
     * other expose events.
     */
    public static void sendFloatExpose(String blockType, int blockIndex, String blockTag, String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        pingback.add("block", "bt_redpacket_float_show_" + blockType + "_" + blockIndex + "_" + blockTag);
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * The package-block expose event, without an rseat.
     */
    public static void sendPackageExpose(String blockType, int blockIndex, String blockTag, String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        pingback.add("block", "bt_package_show_" + blockType + "_" + blockIndex + "_" + blockTag);
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * Called from the send-view onReset when sendType is not 1 and payModel is present.
     */
    public static void sendFloatClose(String blockType, int blockIndex, String blockTag, String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "bt_redpacket_float_show_" + blockType + "_" + blockIndex + "_" + blockTag);
        pingback.add("rseat", "bt_redpacket_float_close");
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * Sent by TearViewCallback.onConfirm before the red-packet request is made.
     */
    public static void sendBlockOpen(String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "Block_show");
        pingback.add("rseat", "Block_open");
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * Sent by RedEnvelopeManager.show when the tear flow is scheduled.
     */
    public static void sendBlockExpose(String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "21");
        pingback.add("rpage", pageName);
        pingback.add("block", "Block_show");
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }

    /**
     * Sent by TearViewCallback.onClose before the listener gets result 2.
     */
    public static void sendBlockClose(String ext, CashierConfig config) {
        if (config == null) {
            return;
        }
        PayPingback pingback = PingbackFactory.create();
        pingback.add("t", "20");
        pingback.add("rpage", pageName);
        pingback.add("block", "Block_show");
        pingback.add("rseat", "Block_close");
        pingback.add("e", config.hintText);
        pingback.add("bkt", config.errorText);
        pingback.add("r_area", config.successText);
        pingback.add("ext", ext);
        pingback.send();
    }
}
