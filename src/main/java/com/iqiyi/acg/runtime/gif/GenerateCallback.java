package com.iqiyi.acg.runtime.gif;

/**
 * What GifGenerator tells its caller, on the main thread: the progress in percent, then the GIF's
 * path or why none was made.
 */
public interface GenerateCallback {
    void onGenerateProgress(int progress);

    void onGenerateSuccess(String filePath);

    void onGenerateFailed(String errorMsg);
}
