/* Stand-in for the Baidu mobile ads SDK (an ad SDK no registry serves, not rebuilt): one loaded native ad (no code reads a member of it). */
package com.baidu.mobads.sdk.api;

public interface NativeResponse {
}
