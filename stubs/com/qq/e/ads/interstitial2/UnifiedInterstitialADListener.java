/* Stand-in for the GDT (Tencent) ads SDK (an ad SDK no registry serves, not rebuilt): what an interstitial ad tells (no code here takes one of its calls). */
package com.qq.e.ads.interstitial2;

public interface UnifiedInterstitialADListener {
}
