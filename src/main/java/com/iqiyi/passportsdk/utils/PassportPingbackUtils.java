/*
 * Sends passport pingbacks. Quick-login actions are mapped to seat names that carry the current
 * retry round, and the other helpers reorder or assemble arguments before passing them to the
 * inherited PingbackSender methods.
 */
package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.login.LoginSession;
import com.iqiyi.psdk.base.utils.PingbackSender;

public class PassportPingbackUtils extends PingbackSender {

    /**
     * The retry count picks the suffix: 1 gives 2, 2 gives 3, 3 gives 4, and any other count,
     * including 0, gives 1. Action types 0 to 5 choose btn, back, sms, wecht, qq and psw, and
     * other types send nothing. For example, retry count 2 and action 4 send "qkln_qq3" on page
     * "quick_login3".
     */
    public static void logQuickLoginAction(int actionType) {
        if (LoginSession.getInstance().getRetryCount() == 1) {
            switch (actionType) {
                case 0://更换其他手机号快捷登录
                    sendPassportPingback("qkln_btn2", "quick_login2");
                    break;
                case 1://快捷登录点击返回
                    sendPassportPingback("qkln_back2", "quick_login2");
                    break;
                case 2://短信验证码登录
                    sendPassportPingback("qkln_sms2", "quick_login2");
                    break;
                case 3:
                    sendPassportPingback("qkln_wecht2", "quick_login2");
                    break;
                case 4:
                    sendPassportPingback("qkln_qq2", "quick_login2");
                    break;
                case 5:
                    sendPassportPingback("qkln_psw2", "quick_login2");
                    break;
                default:
                    break;
            }
        } else if (LoginSession.getInstance().getRetryCount() == 2) {
            switch (actionType) {
                case 0://更换其他手机号快捷登录
                    sendPassportPingback("qkln_btn3", "quick_login3");
                    break;
                case 1://快捷登录点击返回
                    sendPassportPingback("qkln_back3", "quick_login3");
                    break;
                case 2://短信验证码登录
                    sendPassportPingback("qkln_sms3", "quick_login3");
                    break;
                case 3:
                    sendPassportPingback("qkln_wecht3", "quick_login3");
                    break;
                case 4:
                    sendPassportPingback("qkln_qq3", "quick_login3");
                    break;
                case 5:
                    sendPassportPingback("qkln_psw3", "quick_login3");
                    break;
                default:
                    break;
            }

        } else if (LoginSession.getInstance().getRetryCount() == 3) {
            switch (actionType) {
                case 0://更换其他手机号快捷登录
                    sendPassportPingback("qkln_btn4", "quick_login4");
                    break;
                case 1://快捷登录点击返回
                    sendPassportPingback("qkln_back4", "quick_login4");
                    break;
                case 2://短信验证码登录
                    sendPassportPingback("qkln_sms4", "quick_login4");
                    break;
                case 3:
                    sendPassportPingback("qkln_wecht4", "quick_login4");
                    break;
                case 4:
                    sendPassportPingback("qkln_qq4", "quick_login4");
                    break;
                case 5:
                    sendPassportPingback("qkln_psw4", "quick_login4");
                    break;
                default:
                    break;
            }
        } else {
            switch (actionType) {
                case 0://更换其他手机号快捷登录
                    sendPassportPingback("qkln_btn1", "quick_login1");
                    break;
                case 1://快捷登录点击返回
                    sendPassportPingback("qkln_back1", "quick_login1");
                    break;
                case 2://短信验证码登录
                    sendPassportPingback("qkln_sms1", "quick_login1");
                    break;
                case 3:
                    sendPassportPingback("qkln_wecht1", "quick_login1");
                    break;
                case 4:
                    sendPassportPingback("qkln_qq1", "quick_login1");
                    break;
                case 5:
                    sendPassportPingback("qkln_psw1", "quick_login1");
                    break;
                default:
                    break;
            }
        }
    }

    public static void sendPingback(String block, String rseat, String rpage) {
        // The arguments are reordered for sendPingbackWithRpage: rseat comes first, then a null,
        // then block and rpage, with false last.
        sendPingbackWithRpage(rseat, null, block, rpage, false);
    }

    public static void sendPingbackSimple(String block, String rpage){
        // The value passed here as rpage fills the rseat slot of sendPingback, and the rpage slot
        // there is sent empty.
        sendPingback(block, rpage, "");
    }

    /**
     * 按约定规则组合和发送pingback
     * @param rpage passport页面
     */
    public static void sendPsprtStat(String rpage, String... rseat) {
        // Joins "psprt" and each non-null seat with "_", then drops the trailing "_". Seats ("a",
        // null, "b") give "psprt_a_b", and no seats or only nulls give "psprt".
        final StringBuilder builder = new StringBuilder(100);
        builder.append("psprt").append("_");
        for(String seat : rseat){
            if(seat == null){
                continue;
            }
            builder.append(seat).append("_");
        }
        // Exactly one character is removed. It is always the "_" after the last appended part,
        // since at least "psprt_" is present.
        builder.deleteCharAt(builder.length() - 1);
        sendPassportPingback(builder.toString(), rpage);
    }

    /**
     * 弹窗消息
     */
    public static void sendPopStat(String preRc) {
        // preRc goes in the second slot after the fixed pop-message endpoint; the remaining slots
        // are null, null, "" and false.
        sendPingbackWithRseat("http://msg.pingback.example/pop?", preRc, null, null, "", false);
    }
}
