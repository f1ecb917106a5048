package com.velreren.qyreact.utils;

/**
 * What the bundle server is asked for a business's patch with: the app's platform id and the
 * device's id.
 */
public class PatchDownloadParam {
    public final String platformId;
    public final String qyid;

    public PatchDownloadParam(String platformId, String qyid) {
        this.platformId = platformId;
        this.qyid = qyid;
    }
}
