package com.iqiyi.pay.iab;

import android.content.Intent;
import android.os.RemoteException;

import java.util.List;

import org.json.JSONException;

/**
 * IabService helper class, provides convenient interfaces
 */
class IabHelper {
    //Query purchase
    public IabResult<List<Purchase>> queryPurchases(String itemType, IFilter<Purchase> filter) throws RemoteException, JSONException {
        throw null;
    }

    //Query purchase goods details
    public IabResult<List<SkuDetails>> querySkuDetails(String itemType, List<String> skuList) throws RemoteException, JSONException {
        throw null;
    }

    //Process purchase result
    public IabResult<Purchase> handleLaunchPurchaseResult(int resultCode, String itemType, Intent data, String developerPayload) {
        throw null;
    }
    //Consumption of goods
    public IabResult consume(Purchase purchase){
        throw null;
    }

    /**
     * Returns an IabResult instead of a boolean; IabService checks setup and disposal before it
     * calls this.
     */
    public IabResult isSupportType(int code, String type) {
        throw null;
    }
}
