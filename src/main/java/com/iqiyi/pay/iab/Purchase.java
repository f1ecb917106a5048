/*
 * Read-only view of one billing purchase, exposing its order id, item type, SKU, purchase state,
 * purchase time, developer payload and token.
 */
package com.iqiyi.pay.iab;

/**
 * IabService response object
 */
public class Purchase {
    public String getOrderId(){
        throw null;
    }
    public String getItemType(){
        throw null;
    }
    public String getSku(){
        throw null;
    }
    public int getPurchaseState(){
        throw null;
    }
    public long getPurchaseTime(){
        throw null;
    }
    public String getDeveloperPayload(){
        throw null;
    }
    public String getToken(){
        throw null;
    }
}
