/* Stand-in for the QQ wallet pay SDK (a billing service, not rebuilt): it lets the app's code run; QQ is never installed here, so no payment starts and none is made. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
