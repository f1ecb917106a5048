package com.velreren.baselib.privacy.permission;

import android.content.Context;
import android.net.Uri;

/**
 * A file to put into the shared media (the album for storage type 2, else the downloads): its
 * source path, mime type and the file name it gets there.
 */
public class MediaSaveRequest {

    public static final int STORAGE_TYPE_DOWNLOAD = 1;
    public static final int STORAGE_TYPE_ALBUM = 2;

    /** Told, on the main thread, whether the file was saved, its uri and its path (the source's if none). */
    public interface Callback {
        void onResult(boolean success, Uri fileUri, String filePath);
    }

    final Context context;
    final String mimeType;
    final int storageType;
    final String sourcePath;
    final String fileName;
    final Callback callback;

    MediaSaveRequest(Builder builder) {
        context = builder.context;
        mimeType = builder.mimeType;
        storageType = builder.storageType;
        sourcePath = builder.sourcePath;
        fileName = builder.fileName;
        callback = builder.callback;
    }

    public static class Builder {
        private final Context context;
        private String mimeType;
        private int storageType = STORAGE_TYPE_ALBUM;
        private String sourcePath;
        private String fileName;
        private Callback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder storageType(int storageType) {
            this.storageType = storageType;
            return this;
        }

        public Builder sourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public MediaSaveRequest build() {
            return new MediaSaveRequest(this);
        }
    }
}
