/*
 * Posted to the UI thread when a download completes; it copies the DownloadCallback's file name
 * and directory into the VideoLoadCallback before run(), which reads them from those fields.
 */
package com.iqiyi.acg.comic.virtualvideo.utils;

class UiCompleteRunnable implements Runnable{
    final DownloadCallback downloadCallback;

    UiCompleteRunnable(DownloadCallback downloadCallback){
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run(){
        VideoChoiceDownLoadManager.VideoLoadCallback callback = downloadCallback.callback;
        if(callback != null) {
            callback.fileName = downloadCallback.fileName;
            callback.dirPath = downloadCallback.dirPath;
            callback.run();
        }
    }
}
