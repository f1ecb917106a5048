/* Stand-in for the Baidu sign-in SDK (not rebuilt): it lets the app's code run and answers that no sign-in happened. */
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.GetTplStokenResult;

public abstract class GetTplStokenCallback implements SapiCallback<GetTplStokenResult> {
}
