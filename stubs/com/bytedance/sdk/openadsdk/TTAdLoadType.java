/* Stand-in for the Pangle (ByteDance) ads SDK (an ad SDK no registry serves, not rebuilt): how a slot's ad is loaded. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
