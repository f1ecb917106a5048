/*
 * Request that sends a mask, an action code and an auth cookie as post parameters to the mask sync
 * endpoint. Instances come only from MaskSyncRequestBuilder, since the constructor and setters are
 * private.
 */
package org.teldetix.video.social;

import android.content.Context;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MaskSyncRequest extends HttpRequestWrapper {

    private int action;
    private String mask;
    private String authCookie;

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // A fresh list on every build, so repeated builds send the three pairs once each, with the
        // action written as decimal text.
        List<NameValuePair> postParams = new ArrayList<>();
        postParams.add(new BasicNameValuePair("mask", mask));
        postParams.add(new BasicNameValuePair("action", Integer.toString(action)));
        postParams.add(new BasicNameValuePair("authcookie", authCookie));
        setPostParams(postParams);
        return "https://bar.i.videoplatform.example/myna-api/syncMask";
    }

    private MaskSyncRequest(int action) {
        this.action = action;
    }

    private void setAuthCookie(String authCookie) {
        this.authCookie = authCookie;
    }

    private void setMask(String mask) {
        this.mask = mask;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    public static class MaskSyncRequestBuilder {

        /**
         * Stays 0 until withActionOne or withActionTwo is called; the last of those calls wins.
         */
        private int action;
        private String mask;
        private String authCookie;

        public MaskSyncRequestBuilder withActionOne() {
            action = 1;
            return this;
        }

        public MaskSyncRequestBuilder withActionTwo() {
            action = 2;
            return this;
        }

        public MaskSyncRequestBuilder withMask(String mask) {
            this.mask = mask;
            return this;
        }

        public MaskSyncRequestBuilder withAuthCookie(String authCookie) {
            this.authCookie = authCookie;
            return this;
        }

        /**
         * Copies the builder's current values into a new request, so the builder can be changed
         * and reused without affecting requests already built.
         */
        public MaskSyncRequest build() {
            MaskSyncRequest maskSyncRequest = new MaskSyncRequest(action);
            maskSyncRequest.setMask(mask);
            maskSyncRequest.setAuthCookie(authCookie);
            return maskSyncRequest;
        }
    }
}
