/*
 * Callback that PreloadManager.dispatch invokes with the page value it received.
 */
package com.iqiyi.dataloader.preload;

public interface Preloader {
    public void preload(String key);
}
