/*
 * Generic gift service request. A path and a list of name-value pairs, set by a subclass or
 * GiftRequestBuilder, become post parameters when the URL is built, with two fixed pairs appended.
 */
package org.teldetix.video.social;

import android.content.Context;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;
import com.iqiyi.danmaku.util.PassportUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GiftRequest extends HttpRequestWrapper {

    protected String path;

    protected void setPath(String path) {
        this.path = path;
    }

    /**
     * Initialized so that addParam works before any setParams call; setParams replaces the list
     * object itself.
     */
    private List<NameValuePair> params = new ArrayList<>();

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // Copies the list so the fixed qypid and authCookie pairs go only to this build and do not
        // accumulate in params across repeated builds. The user id is read at build time.
        List<NameValuePair> postParams = new ArrayList<>(params);
        postParams.add(new BasicNameValuePair("qypid", "02022001010000000000"));
        postParams.add(new BasicNameValuePair("authCookie", PassportUtils.getUserId()));
        setPostParams(postParams);
        // A path that was never set is appended as the text null.
        return "https://bar-i.videoplatform.example/myna-gift/v1/gift" + path;
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    public void addParam(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }


    @Override
    public int getMethod() {
        return 2;
    }

    public static class GiftRequestBuilder {

        private String path;
        private List<NameValuePair> params = new ArrayList<>();

        public GiftRequestBuilder(String path) {
            this.path = path;
        }

        public GiftRequestBuilder addParam(String name, String value) {
            params.add(new BasicNameValuePair(name, value));
            return this;
        }

        /**
         * The builder's own list is handed over, not copied, so addParam calls on the builder
         * after build also change the built request's parameters.
         */
        public GiftRequest build() {
            GiftRequest drawRequest = new GiftRequest();
            drawRequest.setPath(path);
            drawRequest.setParams(params);
            return drawRequest;
        }
    }
}
