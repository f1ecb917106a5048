package com.iqiyi.passportsdk.download;

/**
 * A picture fetched into a local file.
 */
public class ImageDownload {

    private ImageDownload() {
    }

    /**
     * The end of a picture download, told on the main thread: the local file's path, or why it
     * failed.
     */
    public interface Callback {

        void onSuccess(String imgPath);

        void onFail(String err);
    }
}
