/*
 * Callbacks reporting skin change outcome, download failure and download progress.
 */
package com.iqiyi.acg.runtime.skin;

public interface ISkinCallback {
    void onSkinChangeSucceed();
    void onSkinChangeFailed();
    void onSkinDownloadFailed(int type, String skinType);
    void onSkinDownloadProgress(float progress);

}
