package com.velreren.qyreact.container.view;

/**
 * A view shown while a business's bundle loads; it shows the download's progress.
 */
public interface ILoadingView {
    /**
     * @param progress the percentage as a bare number, e.g. "45"
     */
    void onBundleProgressUpdate(String progress);
}
