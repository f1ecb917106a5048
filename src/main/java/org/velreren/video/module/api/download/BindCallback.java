package org.velreren.video.module.api.download;

/**
 * Answer of binding the download service.
 */
public interface BindCallback {
    void bindSuccess();

    void bindFail(String reason);
}
