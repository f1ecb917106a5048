package com.iqiyi.basepay.pingback;

import java.io.Serializable;

/**
 * One pay's quality record: the step it reached, why it failed and how long each stage took, sent
 * as one pingback by QosPingbackSender. Every field is sent under its own name.
 */
public class QosDataModel implements Serializable {
    public String diy_step = "";
    public String diy_failtype = "";
    public String diy_failcode = "";
    public String diy_paytype = "";
    public String diy_orderid = "";
    public String diy_dotm = "";
    public String diy_sdktm = "";
    public String diy_checktm = "";
    public String diy_closed = "";
    public String diy_dnstm = "";
    public String diy_ssltm = "";
    public String diy_tcpcontm = "";
    public String diy_bizrestm = "";
    public String diy_sendreqtm = "";
    public String diy_bizlatencytm = "";
    /** A step-E failure of the order request waits for the request's timings before it is sent. */
    public String diy_tag = "";
    public String diy_src = "";
    public String fv = "";
    public String s2 = "";
    public String s3 = "";
    public String s4 = "";
    public String diy_cashier = "";
    public String diy_partner = "";
    public String diy_bossplat = "";
    public String diy_quiet = "";
    public String diy_testmode = "";
    public String diy_getskutm = "";
    public String diy_iscache = "";
    public String diy_more = "";
    public String diy_drawtm = "";
    public String diy_reqtm = "";
    public String diy_backtm = "";
    public String diy_gateway = "";
    public String diy_pid = "";
    public String diy_back_ext = "";
    public String diy_autorenew = "";
    public String diy_payname = "";
    public String diy_waittm = "";
    public String diy_appid = "";
    public String diy_sku = "";
    public boolean needDopayWait;
    /** Set when the cashier request's half of the page report is filled. */
    public boolean hasCashierPart1B;
    /** Set when the network timings' half of the page report is filled. */
    public boolean hasCashierPart2B;
}
