/* Stand-in for the QQ wallet pay SDK (a billing service, not rebuilt): it lets the app's code run; QQ is never installed here, so no payment starts and none is made. */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    /** A request goes out only with its app id, serial number and callback scheme. */
    public boolean checkParams() {
        return appId != null && appId.length() > 0 && serialNumber != null && serialNumber.length() > 0
                && callbackScheme != null && callbackScheme.length() > 0;
    }
}
