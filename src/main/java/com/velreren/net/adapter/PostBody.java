package com.velreren.net.adapter;

/**
 * The body of a POST: a String (text or JSON), a form Map, bytes or a multipart
 * {@link com.velreren.net.adapter.postfile.PostFileBody}, with its content type.
 */
public class PostBody<T> {
    public enum BodyType {
        STRING_BODY,
        JSON_BODY,
        FORM_BODY,
        BYTE_ARRAY_BODY,
        POST_FILE_BODY
    }

    private final T body;
    private final String contentType;
    private final BodyType bodyType;
    private String encoding = "UTF-8";

    public PostBody(T body, String contentType, BodyType bodyType) {
        this.body = body;
        this.contentType = contentType;
        this.bodyType = bodyType;
    }

    public T getBody() {
        return body;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getEncoding() {
        return encoding;
    }

    public PostBody<T> setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    /**
     * "type; charset=encoding", or null without a content type.
     */
    public String getContentTypeWithEncoding() {
        return contentType == null ? null : contentType + "; charset=" + encoding;
    }
}
