package org.velreren.video.module.api.baike;

/**
 * The "baike" module's interface (looked up by name through the module manager): shows the
 * encyclopedia panel for a danmaku's key.
 */
public interface IBaikeApi {
    void onShowBaikeUI(String ugcKey, android.os.Bundle params);
}
