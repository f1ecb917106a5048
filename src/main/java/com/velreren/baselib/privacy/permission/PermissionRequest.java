package com.velreren.baselib.privacy.permission;

import android.content.Context;

/**
 * The older form of a media save request (setter names; its scene type is the storage type):
 * PermissionSceneUtils.request saves it as the MediaSaveRequest it holds.
 */
public class PermissionRequest {

    final MediaSaveRequest mediaSaveRequest;

    PermissionRequest(MediaSaveRequest mediaSaveRequest) {
        this.mediaSaveRequest = mediaSaveRequest;
    }

    public static class Builder {
        private final MediaSaveRequest.Builder builder;

        public Builder(Context context) {
            builder = new MediaSaveRequest.Builder(context);
        }

        public Builder setMimeType(String mimeType) {
            builder.mimeType(mimeType);
            return this;
        }

        public Builder setSceneType(int sceneType) {
            builder.storageType(sceneType);
            return this;
        }

        public Builder setFilePath(String filePath) {
            builder.sourcePath(filePath);
            return this;
        }

        public Builder setFileName(String fileName) {
            builder.fileName(fileName);
            return this;
        }

        public Builder setCallback(MediaSaveRequest.Callback callback) {
            builder.callback(callback);
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(builder.build());
        }
    }
}
