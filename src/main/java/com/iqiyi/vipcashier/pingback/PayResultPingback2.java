/*
 * Sends tracking events for the pay result page through the basepay pingback library. Each public
 * method creates its own PayPingback from PingbackFactory, adds a "t" type, an rpage built by
 * buildResultPage from the VIP type, a block and in some cases an rseat and a viptype field, then
 * calls send. Nothing is kept between calls, so the methods can be called in any order. The "t"
 * value is "22" only for the page event, "21" for each method that sends a block without an rseat,
 * and "20" for each method that also sends an rseat.
 */
package com.iqiyi.vipcashier.pingback;

import com.iqiyi.basepay.pingback.PayPingback;
import com.iqiyi.basepay.pingback.PingbackFactory;

/**
 * 付费结果页的pingback
 */
public class PayResultPingback2 {
    /**
     * 付费结果页展示
     * @param vipType  会员的 viptype;
     * @param platform 未使用;
     * @param method   未使用;
     * @param pid      未使用;
     * @param ext      未使用;
     */
    public static void sendPayResultPage(String vipType,String platform,String method,String pid,String ext){
        // A new PayPingback per call, so fields added for one event never carry over into another.
        final PayPingback p = PingbackFactory.create();
        p.add("t", "22");
        // With vipType "1" the rpage is "pt_payresult_1_rpage"; a null vipType is concatenated as
        // the text "null".
        p.add("rpage", buildResultPage(vipType));
        p.add("viptype", vipType );
        p.send();
    }

    /**
     * 拼装rpage
     * */
    private static String buildResultPage(String vipType){
        // Every sender passes its vipType here, so all events from one result page share a single
        // rpage value for that VIP type.
        return "pt_payresult_"+vipType+"_rpage";
    }

    /***
     * 付费结果页按钮
     * block=bt_payresult_{block}_{rseat}_block
     * */
    public static void sendPayResultButtonClick(String vipType,String block,String rseat){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        // Only block and rseat form this block, not vipType: block "pay" and rseat "ok" give
        // "bt_payresult_pay_ok_block".
        p.add("block","bt_payresult_"+block+"_"+rseat+"_block");
        p.send();
    }

    /****
     * 免密支付规则窗口展示
     * passwordfreepaywindow_show
     * */
    public static void sendPasswordFreeWindowShow(String vipType){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        // The show, rseat and close methods for the password-free window all use this same block
        // string, which keeps their events under one block.
        p.add("block","passwordfreepaywindow_show");
        p.send();
    }
    /***
     *免密支付规则窗口rseat*/
    public static void sendPasswordFreeWindowRseat(String vipType,String rseat){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","passwordfreepaywindow_show");
        // An rseat of "ok" gives "passwordfreepaywindow_show_ok"; passing "close" yields the same
        // event as sendPasswordFreeCloseRseat.
        p.add("rseat", "passwordfreepaywindow_show_"+rseat );
        p.send();
    }
    /***
     * 付费结果页block
     * block=bt_payresult_{viptype}_{block}
     * */
    public static void sendPayResultVipBlock(String vipType,String block){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        // Here vipType is written into both rpage and block: vipType "1" and block "top" give
        // "bt_payresult_1_top".
        p.add("block","bt_payresult_"+vipType+"_"+block);
        p.send();
    }
    /***
     * 免密支付规则窗口关闭点击
     * close
     * */
    public static void sendPasswordFreeCloseRseat(String vipType){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","passwordfreepaywindow_show");
        p.add("rseat", "passwordfreepaywindow_show_close" );
        p.send();

    }
    /***
     * 支付方式展示
     * payment_show
     * */
    public static void sendPaymentShow(String vipType){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","payment_show");
        p.send();
    }

    /***
     * 付费结果页按钮rseat
     * rpage=pt_payresult_{viptype}_rpage & block=bt_payresult_{block}_{rseat}_block & rseat=payresult_{block}_{rseat}_rseat
     * */
    public static void sendPayResultRseat(String vipType,String block,String rseat){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        // Block and rseat are built from the same pair of arguments, so a click reported here
        // lines up with the block that sendPayResultButtonClick sends for that pair.
        p.add("block","bt_payresult_"+block+"_"+rseat+"_block");
        p.add("rseat", "payresult_"+block+"_"+rseat+"_rseat");
        p.send();
    }

    /***
     * 支付方式rseat
     * payment_show
     * */
    public static void sendPaymentShowRseat(String vipType,String rseat){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","payment_show");
        // The rseat gets the fixed "payresult_pay_" prefix while the block stays "payment_show",
        // matching sendPaymentShow.
        p.add("rseat", "payresult_pay_"+rseat);
        p.send();
    }

    /***
     * 详情按钮点击rseat
     * rpage 	pt_payresult_{viptype}_rpage
     * block 	bt_payresult_{block}_{rseat}_block
     * rseat 	payresult_{block}_detail
     * */
    public static void sendPayResultDetailRseat(String vipType,String block,String rseat){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","bt_payresult_"+block+"_"+rseat+"_block");
        // The rseat uses only the block argument with a fixed "_detail" suffix: block "a" and
        // rseat "b" give block "bt_payresult_a_b_block" and rseat "payresult_a_detail".
        p.add("rseat", "payresult_"+block+"_detail");
        p.send();
    }




    /***
     * 加钱权益
     * block=bt_payresult_{viptype}_addmoney_{block}_block
     *
     * */
    public static void  sendAddMoneyClick(int position,String vipType,String block){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        // vipType appears in rpage, in the block and again as its own viptype field: vipType "1"
        // and block "gift" give "bt_payresult_1_addmoney_gift_block".
        p.add("block","bt_payresult_"+vipType+"_addmoney_"+block+"_block");
        p.add("viptype",vipType );
        p.send();
    }
    /***
     * 加钱权益 rseat
     * block=bt_payresult_{viptype}_addmoney_{block}_block
     *rseat=payresult_{viptype}_addmoney_{block}_rseat
     *
     * */
    public static void  sendAddMoneyRseat( String block,String vipType,int position){
        // The arguments come as block, vipType, position, an order unlike sendAddMoneyClick;
        // swapped strings still compile and would put the block into rpage.
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        p.add("rseat", "payresult_"+vipType+"_addmoney_"+block+"_rseat");
        // Same block formula as sendAddMoneyClick, so the seat event falls under the block that
        // method reports for equal arguments.
        p.add("block","bt_payresult_"+vipType+"_addmoney_"+block+"_block");
        p.add("viptype",vipType );
        p.send();
    }

    /***
     * 营销文案活动条
     * block=bt_marketingact_{block}_block Viptype
     *
     * */
    public static void sendMarketingActClick(String vipType,String block){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","bt_marketingact_"+block+"_block");
        p.add("viptype",vipType );
        p.send();
    }

    /***
     * 营销文案活动条点击 rseat
     * block=bt_marketingact_{rseat}_block Viptype
     *rseat=marketingact_{rseat}_rseat
     *
     * */
    public static void sendMarketingActRseat(String rseat,String vipType){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        // One argument fills both rseat and block: "x" gives "marketingact_x_rseat" and
        // "bt_marketingact_x_block", the block that sendMarketingActClick sends for block "x".
        p.add("rseat","marketingact_"+rseat+"_rseat");
        p.add("block","bt_marketingact_"+rseat+"_block");
        p.add("viptype",vipType);
        p.send();
    }


    /***
     * 营销浮窗
     * block= bt_marketingfloat_{block}_block
     *
     * */
    public static void sendMarketingFloatClick(String vipType,String block){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","bt_marketingfloat_"+block+"_block");
        p.add("viptype",vipType );
        p.send();
    }

    /***
     * 营销浮窗点击rseat
     * rseat=marketingfloat_{rseat}_rseat
     *
     * */
    public static void sendMarketingFloatRseat(String rseat,String vipType){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        p.add("rseat","marketingfloat_"+rseat+"_rseat");
        // As with the activity bar, the rseat argument also names the block, so the two events
        // share a block only when it equals the block passed to sendMarketingFloatClick.
        p.add("block","bt_marketingfloat_"+rseat+"_block");
        p.add("viptype",vipType);
        p.send();
    }

    /***
     * 营销弹窗
     * block=bt_marketinglayer_{block}_block Viptype
     *
     * */
    public static void sendMarketingLayerClick(String vipType,String block){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "21");
        p.add("rpage", buildResultPage(vipType));
        p.add("block","bt_marketinglayer_"+block+"_block");
        p.add("viptype",vipType );
        p.send();
    }

    /***
     * 营销弹窗点击rseat
     * */
    public static void sendMarketingLayerRseat(String rseat,String vipType){
        final PayPingback p = PingbackFactory.create();
        p.add("t", "20");
        p.add("rpage", buildResultPage(vipType));
        // An rseat of "x" gives "marketinglayer_x_rseat" under block "bt_marketinglayer_x_block".
        p.add("rseat","marketinglayer_"+rseat+"_rseat");
        p.add("block","bt_marketinglayer_"+rseat+"_block");
        p.add("viptype",vipType);
        p.send();
    }

}
