/* Stand-in for the GDT (Tencent) ads SDK (an ad SDK no registry serves, not rebuilt): one loaded native ad (no code reads a member of it). */
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData {
}
