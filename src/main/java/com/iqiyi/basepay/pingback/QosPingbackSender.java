package com.iqiyi.basepay.pingback;

/**
 * Sends a pay's quality record through the pay pingback, each field under its own name.
 */
public class QosPingbackSender {

    public static void send(QosDataModel model) {
        if (model == null) {
            return;
        }
        PayPingbackHelper.initPingback()
                .add("diy_step", model.diy_step)
                .add("diy_failtype", model.diy_failtype)
                .add("diy_failcode", model.diy_failcode)
                .add("diy_paytype", model.diy_paytype)
                .add("diy_orderid", model.diy_orderid)
                .add("diy_dotm", model.diy_dotm)
                .add("diy_sdktm", model.diy_sdktm)
                .add("diy_checktm", model.diy_checktm)
                .add("diy_closed", model.diy_closed)
                .add("diy_dnstm", model.diy_dnstm)
                .add("diy_ssltm", model.diy_ssltm)
                .add("diy_tcpcontm", model.diy_tcpcontm)
                .add("diy_bizrestm", model.diy_bizrestm)
                .add("diy_sendreqtm", model.diy_sendreqtm)
                .add("diy_bizlatencytm", model.diy_bizlatencytm)
                .add("diy_tag", model.diy_tag)
                .add("diy_src", model.diy_src)
                .add("fv", model.fv)
                .add("s2", model.s2)
                .add("s3", model.s3)
                .add("s4", model.s4)
                .add("diy_cashier", model.diy_cashier)
                .add("diy_partner", model.diy_partner)
                .add("diy_bossplat", model.diy_bossplat)
                .add("diy_quiet", model.diy_quiet)
                .add("diy_testmode", model.diy_testmode)
                .add("diy_getskutm", model.diy_getskutm)
                .add("diy_iscache", model.diy_iscache)
                .add("diy_more", model.diy_more)
                .add("diy_drawtm", model.diy_drawtm)
                .add("diy_reqtm", model.diy_reqtm)
                .add("diy_backtm", model.diy_backtm)
                .add("diy_gateway", model.diy_gateway)
                .add("diy_pid", model.diy_pid)
                .add("diy_back_ext", model.diy_back_ext)
                .add("diy_autorenew", model.diy_autorenew)
                .add("diy_payname", model.diy_payname)
                .add("diy_waittm", model.diy_waittm)
                .add("diy_appid", model.diy_appid)
                .add("diy_sku", model.diy_sku)
                .send();
    }
}
