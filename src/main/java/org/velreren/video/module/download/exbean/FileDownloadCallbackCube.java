package org.velreren.video.module.download.exbean;

/**
 * Hears a file download of the cube engine: added, started, progress, done, failed, stopped.
 * Each step does nothing unless overridden.
 */
public abstract class FileDownloadCallbackCube {
    public void onAdd(DownloadFileObjForCube fileObject) {
    }

    public void onStart(DownloadFileObjForCube fileObject) {
    }

    public void onDownloading(DownloadFileObjForCube fileObject) {
    }

    public void onComplete(DownloadFileObjForCube fileObject) {
    }

    public void onError(DownloadFileObjForCube fileObject) {
    }

    public void onAbort(DownloadFileObjForCube fileObject) {
    }
}
