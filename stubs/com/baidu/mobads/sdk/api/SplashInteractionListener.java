/* Stand-in for the Baidu mobile ads SDK (an ad SDK no registry serves, not rebuilt): a splash ad's events. */
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {

    void onAdDismissed();

    void onAdPresent();

    void onAdFailed(String reason);

    void onAdClick();

    void onLpClosed();
}
