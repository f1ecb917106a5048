package org.velreren.basecore.imageloader.impl.fresco.qtp;

import okhttp3.Headers;
import okhttp3.HttpUrl;

import org.velreren.net.callback.BaseHttpCallBack;

/** One image request of {@link ImageQYClient}: its url, headers and, when sent alone, its callback. */
public class ImageQYRequst {
    private final HttpUrl mUrl;
    private final Headers mHeaders;
    private final BaseHttpCallBack mHttpCallback;

    private ImageQYRequst(Builder builder) {
        mUrl = builder.mUrl;
        mHeaders = builder.mHeaders.build();
        mHttpCallback = builder.mHttpCallback;
    }

    public HttpUrl url() {
        return mUrl;
    }

    public Headers headers() {
        return mHeaders;
    }

    public String header(String name) {
        return mHeaders.get(name);
    }

    public BaseHttpCallBack getHttpCallback() {
        return mHttpCallback;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private HttpUrl mUrl;
        private Headers.Builder mHeaders;
        private BaseHttpCallBack mHttpCallback;

        public Builder() {
            mHeaders = new Headers.Builder();
        }

        Builder(ImageQYRequst request) {
            mUrl = request.mUrl;
            mHeaders = request.mHeaders.newBuilder();
            mHttpCallback = request.mHttpCallback;
        }

        /** An url that does not parse leaves the request without one. */
        public Builder url(String url) {
            mUrl = url == null ? null : HttpUrl.parse(url);
            return this;
        }

        public Builder url(HttpUrl url) {
            mUrl = url;
            return this;
        }

        public HttpUrl getUrl() {
            return mUrl;
        }

        public Builder addHeader(String name, String value) {
            mHeaders.add(name, value);
            return this;
        }

        public String header(String name) {
            return mHeaders.get(name);
        }

        public Builder removeHeader(String name) {
            mHeaders.removeAll(name);
            return this;
        }

        public Builder setHttpCallback(BaseHttpCallBack callback) {
            mHttpCallback = callback;
            return this;
        }

        public ImageQYRequst build() {
            return new ImageQYRequst(this);
        }
    }
}
