/*
 * Builds the deep-link string for the common payment page by appending query parameters taken from
 * a PayConfiguration. Values are concatenated as returned, so a null getter result appears as the
 * text "null".
 */
package com.iqiyi.pay.common.constants;

import org.velreren.android.video.pay.configuration.PayConfiguration;

public class CommonPayJumpUri {
    public static String buildUriString(PayConfiguration configuration){
        // Four of these keys (partner_order_no, partner, platform, cashierType) are read back by
        // CommonBaseFragment.getReqBaseParams, so renaming a key here breaks that lookup.
        return  "iqiyi://mobile/payment/common?packageName="+configuration.getPackageName()+
                "&platform="+configuration.getPlatform()+"&partner_order_no="+configuration.getPartnerOrderNo()+"&partner="+configuration.getPartner()+
                "&fromtype="+configuration.getFromtype()+"&needRechargeQD="+configuration.getNeedRechargeQD()
                +"&rpage="+configuration.getRpage()
                +"&block="+configuration.getBlock()
                +"&rseat="+configuration.getRseat()
                +"&cashierType="+configuration.getCommonCashierType();
    }
}
