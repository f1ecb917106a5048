/* Stand-in for the GDT (Tencent) ads SDK (an ad SDK no registry serves, not rebuilt): what a native ad load tells. */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);

    void onNoAD(AdError adError);
}
