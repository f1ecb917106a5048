package com.velreren.net.adapter.body;

import com.velreren.net.adapter.postfile.PostFileBody;

import java.io.File;

/**
 * Builds a multipart body field by field; it is the body itself (a
 * {@link PostFileBody}), handed on as {@code PostBody.BodyType.POST_FILE_BODY}.
 */
public class MultipartDataBuilder extends PostFileBody {

    public MultipartDataBuilder addFile(String name, String fileName, File file) {
        getFileList().add(new FileInfo(name, fileName, file));
        return this;
    }

    public MultipartDataBuilder addField(String name, String value) {
        getParams().put(name, value);
        return this;
    }
}
