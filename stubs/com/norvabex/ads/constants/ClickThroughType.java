/* Stand-in for the ad SDK's click-through kinds (where an ad click leads), the ones the app tests. */
package com.norvabex.ads.constants;

public enum ClickThroughType {
    DEFAULT,
    WEBVIEW,
    DIRECT_DOWNLOAD,
    REGISTRATION,
    VIP
}
