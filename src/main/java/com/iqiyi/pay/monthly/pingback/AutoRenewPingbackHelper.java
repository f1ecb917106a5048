/*
 * Sends exposure and click pingbacks for the auto-renew screens through the PayPingbackHelper
 * builder. Each method starts a fresh builder with initPingback, adds a fixed t value, the shared
 * rpage and vipType, and usually a block or an rseat, then calls send. rpage and viptype are
 * static, so every method and every caller share them. Callers should set them with setRpage and
 * setViptype before firing events: until then both are null, and afterwards each event carries
 * whatever was set last. Some block and rseat values are fixed strings, and others are built from
 * a caller's code or mapped from a payment type number.
 */
package com.iqiyi.pay.monthly.pingback;

import com.iqiyi.basepay.pingback.PayBasePingback;
import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PayPingbackHelper;

public class AutoRenewPingbackHelper
{
    /**
     * Page value attached as rpage to every event; being static, it stays shared across all
     * screens until the next setRpage call replaces it.
     */
    private static String rpage ;
    /**
     * Sent as vipType on every event; shared and overwritten in the same way as rpage.
     */
    private static String viptype ;


    public static void setRpage(String rpage){
        AutoRenewPingbackHelper.rpage = rpage;
    }

    public static String getRpage(){
        return AutoRenewPingbackHelper.rpage;
    }

    public static void setViptype(String viptype){
        AutoRenewPingbackHelper.viptype = viptype;
    }

    public static String getVipType(){
        return AutoRenewPingbackHelper.viptype;
    }


    /**
     * Sends exactly the same fields as showDeductPage, so the two events can only be told apart by
     * the rpage set beforehand.
     */
    public static void showPage(){
        PayPingbackHelper.initPingback()
                .add("t","22")
                .add("rpage",getRpage())
                .add("vipType",getVipType())
                .send();
    }

    /**
     * Click events here all use t 20 with an rseat string; this one and the three methods below
     * use fixed rseat values.
     */
    public static void clickCancelButton(){
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",getRpage())
                .add("rseat","qxlxby")
                .add("vipType",getVipType())
                .send();
    }

    public static void clickOpenButton(){
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",getRpage())
                .add("rseat","ktlxby")
                .add("vipType",getVipType())
                .send();
    }

    public static void clickPaytype(){
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",getRpage())
                .add("rseat","zfgl")
                .add("vipType",getVipType())
                .send();
    }

    public static void clickHelp(){
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",getRpage())
                .add("rseat","zdxfhelp")
                .add("vipType",getVipType())
                .send();
    }

    /************************Bind AutoPayType Dialog Pingback******************************/
    public static void showBindPayType()
    {
        // Dialog exposure uses t 21 and names the area in block rather than in rseat.
        PayPingbackHelper.initPingback()
                .add("t","21")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("block","cqykt")
                .add("vipType",getVipType())
                .send();
    }

    public static void clickBindPayType(int type)
    {
        // Starts empty so that a type other than 2 or 3 still sends the event, with an empty
        // rseat; for example, type 3 gives cqykt_clk_2.
        String pingback = "";
        if(type == 2)
        {
            pingback = "cqykt_clk_1";
        }
        else if(type == 3)
        {
            pingback = "cqykt_clk_2";
        }

        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat",pingback)
                .add("vipType",getVipType())
                .send();
    }


    /************************Cancel AutoPayType First******************************/
    public static void showStepOne(String code)
    {
        // block joins the prefix to the caller's code, so code 5 gives qxlxby_save_5; a null code
        // becomes the text null through string concatenation.
        PayPingbackHelper.initPingback()
                .add("t","21")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("block","qxlxby_save_"+code)
                .add("vipType",getVipType())
                .send();
    }

    public static void clickCloseDialog(String code)
    {
        // Uses the same qxlxby_save_ prefix as showStepOne plus an _n suffix, so code 5 gives
        // qxlxby_save_5_n.
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","qxlxby_save_"+code+"_n")
                .add("vipType",getVipType())
                .send();
    }

    public static void clickGoOnCancel()
    {
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","cancel")
                .add("vipType",getVipType())
                .send();
    }

    /**
     * Unlike the String overload, this one takes no code and sends the fixed rseat continue.
     */
    public static void clickCloseDialog()
    {
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","continue")
                .add("vipType",getVipType())
                .send();
    }

    /************************Cancel AutoPayType Second******************************/
    public static void clickGoOnCancel(String code)
    {
        // The _y counterpart of clickCloseDialog(String): code 5 gives qxlxby_save_5_y.
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","qxlxby_save_"+code+"_y")
                .add("vipType",getVipType())
                .send();
    }

    public static void showCancelSuc(String code)
    {
        // Sent with t 21 but carries its value in rseat; the prefix starts with a capital Q, so
        // code 5 gives Qxlxby_success_5.
        PayPingbackHelper.initPingback()
                .add("t","21")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","Qxlxby_success_"+code)
                .add("vipType",getVipType())
                .send();
    }

    public static void clickCancelSuc(String code)
    {
        // Appends _n to the same capitalised prefix, so code 5 gives Qxlxby_success_5_n.
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","Qxlxby_success_"+code+"_n")
                .add("vipType",getVipType())
                .send();
    }

    /********************************************Auto Deduct PayType******************************************************/
    public static void showDeductPage(){
        PayPingbackHelper.initPingback()
                .add("t","22")
                .add("rpage",getRpage())
                .add("vipType",getVipType())
                .send();
    }

    public static void showDeductSupport()
    {
        PayPingbackHelper.initPingback()
                .add("t","21")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("block","addzffs")
                .add("vipType",getVipType())
                .send();
    }

    /**
     * 删除某一支付方式的点击投递，rseat 由支付方式类型决定
     */
    public static void clickDeleteOnePayType(int type)
    {
        // Types 2, 3, 4, 1 and 6 map in that order to suffixes 1 to 5, so type 1 gives 702203_2_4;
        // type 5 or any other value leaves the rseat empty and the event is still sent.
        String pingback = "";
        if(type == 2)
        {
            pingback = "702203_2_1";
        }
        else if(type == 3)
        {
            pingback = "702203_2_2";
        }
        else if(type == 4)
        {
            pingback = "702203_2_3";
        }
        else if(type == 1)
        {
            pingback = "702203_2_4";
        }
        else if(type == 6)
        {
            pingback = "702203_2_5";
        }

        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat",pingback)
                .add("vipType",getVipType())
                .send();
    }

    public static void clickDeleteNone()
    {
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","702203_4")
                .add("vipType",getVipType())
                .send();
    }

    public static void clickDeleteGoOn()
    {
        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat","702203_3")
                .add("vipType",getVipType())
                .send();
    }

    public static void clickBindOnePayType(int type)
    {
        String pingback = "";
        // Only types 2 and 3 are mapped, to 702203_add_1 and 702203_add_2; any other type sends an
        // empty rseat.
        if(type == 2)
        {
            pingback = "702203_add_1";
        }
        else if(type == 3)
        {
            pingback = "702203_add_2";
        }

        PayPingbackHelper.initPingback()
                .add("t","20")
                .add("rpage",AutoRenewPingbackHelper.getRpage())
                .add("rseat",pingback)
                .add("vipType",getVipType())
                .send();
    }

}
