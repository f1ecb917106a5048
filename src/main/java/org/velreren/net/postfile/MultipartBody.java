package org.velreren.net.postfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.entity.IBody;

/**
 * A multipart/form-data body: text fields and files (from disk or from memory), in the order
 * they were added.
 */
public class MultipartBody implements IBody {
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");

    private final List<Part> parts;
    private final okhttp3.MultipartBody body;
    private String contentType;
    private String paramsEncoding = "UTF-8";

    private MultipartBody(Builder builder) {
        parts = new ArrayList<>(builder.parts);
        okhttp3.MultipartBody.Builder b = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        for (Part part : parts) {
            if (part.file != null) {
                b.addFormDataPart(part.name, part.fileName, RequestBody.create(FILE_TYPE, part.file));
            } else if (part.data != null) {
                b.addFormDataPart(part.name, part.fileName, RequestBody.create(FILE_TYPE, part.data));
            } else {
                b.addFormDataPart(part.name, part.value != null ? part.value : "");
            }
        }
        body = parts.isEmpty() ? null : b.build();
        contentType = body != null ? body.contentType().toString() : "multipart/form-data";
    }

    /** The OkHttp body; a multipart body needs at least one part. */
    @Override
    public RequestBody create() {
        if (body == null) {
            throw new IllegalStateException("multipart body without parts");
        }
        return body;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    /** The boundary is part of the content type, so only this body's own type is kept. */
    @Override
    public void setContentType(String contentType) {
    }

    @Override
    public String getParamsEncoding() {
        return paramsEncoding;
    }

    @Override
    public void setParamsEncoding(String paramsEncoding) {
        if (paramsEncoding != null && !paramsEncoding.isEmpty()) {
            this.paramsEncoding = paramsEncoding;
        }
    }

    private static class Part {
        final String name;
        final String fileName;
        final File file;
        final byte[] data;
        final String value;

        Part(String name, String fileName, File file, byte[] data, String value) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.data = data;
            this.value = value;
        }
    }

    public static class Builder {
        private final List<Part> parts = new ArrayList<>();

        public Builder addFileInfo(String name, String fileName, File file) {
            if (name != null && file != null) {
                parts.add(new Part(name, fileName != null ? fileName : file.getName(), file, null, null));
            }
            return this;
        }

        public Builder addFileInfo(String name, String fileName, byte[] data) {
            if (name != null && data != null) {
                parts.add(new Part(name, fileName != null ? fileName : name, null, data, null));
            }
            return this;
        }

        public Builder addParams(String key, String value) {
            if (key != null) {
                parts.add(new Part(key, null, null, null, value));
            }
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }
}
