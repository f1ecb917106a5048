/* Stand-in for the QQ wallet pay SDK (a billing service, not rebuilt): it lets the app's code run; QQ is never installed here, so no payment starts and none is made. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String tokenId;
    public String nonce;
    public long timeStamp;
    public String sig;
    public String sigType;
    public String bargainorId;

    @Override
    public boolean checkParams() {
        return super.checkParams() && tokenId != null && tokenId.length() > 0 && sig != null && sig.length() > 0;
    }
}
