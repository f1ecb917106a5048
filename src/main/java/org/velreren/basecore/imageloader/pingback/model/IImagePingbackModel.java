package org.velreren.basecore.imageloader.pingback.model;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

/**
 * One kind of image pingback (empty window, quality, download back, 404): it picks the loads it
 * reports on and sends them.
 */
public interface IImagePingbackModel {
    boolean filter(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag);

    void send(FrescoPingbackManager.QYFrescoPingbackInfo info, String tag);
}
