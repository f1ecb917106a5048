package com.iqiyi.sdk.cloud.upload.api.consts;

/**
 * The upload service's build settings: the release hosts (IS_DEBUG false), never the test hosts.
 */
public class UploadConfig {
    public static final boolean IS_DEBUG = false;

    private UploadConfig() {
    }
}
