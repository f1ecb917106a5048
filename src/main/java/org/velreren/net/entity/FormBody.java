package org.velreren.net.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A url-encoded form of the given fields, encoded in the body's charset.
 */
public class FormBody implements IBody {
    private final Map<String, String> params;
    private String contentType = "application/x-www-form-urlencoded; charset=UTF-8";
    private String paramsEncoding = "UTF-8";

    public FormBody(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public RequestBody create() {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getKey() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(e.getKey(), paramsEncoding)).append('=')
                            .append(URLEncoder.encode(e.getValue() != null ? e.getValue() : "", paramsEncoding));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException("encoding not supported: " + paramsEncoding, e);
            }
        }
        return RequestBody.create(MediaType.parse(getContentType()),
                sb.toString().getBytes(Charset.forName(paramsEncoding)));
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
