package org.velreren.net.entity;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A body of plain text, written in the body's charset.
 */
public class StringBody implements IBody {
    private final String content;
    private String contentType;
    private String paramsEncoding = "UTF-8";

    public StringBody(String content) {
        this(content, "text/plain; charset=UTF-8");
    }

    protected StringBody(String content, String contentType) {
        this.content = content != null ? content : "";
        this.contentType = contentType;
    }

    @Override
    public RequestBody create() {
        return RequestBody.create(MediaType.parse(getContentType()),
                content.getBytes(Charset.forName(getParamsEncoding())));
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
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
}
