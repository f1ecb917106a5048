/* Stand-in for the QQ wallet pay SDK (a billing service, not rebuilt): it lets the app's code run; QQ is never installed here, so no payment starts and none is made. */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode = -1;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
