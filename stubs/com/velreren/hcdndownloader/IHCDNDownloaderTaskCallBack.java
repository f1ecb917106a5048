package com.velreren.hcdndownloader;

/**
 * Stand-in for the HCDN engine's task callback (the engine is native, not rebuilt here): a task
 * started, made progress, completed or failed.
 */
public interface IHCDNDownloaderTaskCallBack {
    void OnStartTaskSuccess(HCDNDownloaderTask task);

    void OnProcess(HCDNDownloaderTask task, long completeSize, long totalSize);

    void OnComplete(HCDNDownloaderTask task);

    void OnError(HCDNDownloaderTask task, int errorCode);
}
