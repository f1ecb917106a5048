/*
 * Answers a load callback's pending channel result with the error code -1001 when run.
 */
package com.velreren.texture_image.texture;

class ErrorReplyTask implements Runnable {
    final ImageLoadCallback callback;

    ErrorReplyTask(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.result.success(-1001);
    }
}
