package com.velreren.texture_image.texture;

/**
 * Runs on the main looper and replies with the id of the drawn texture.
 */
class SuccessReplyTask implements Runnable {
    final ImageLoadCallback callback;

    SuccessReplyTask(ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.result.success(callback.textureId);
    }
}
