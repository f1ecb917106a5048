/*
 * Assembles a URL string from a host, path and query parameters once, at build time. toBuilder
 * reopens a built URL so more parameters can be added; the request classes use this to add a
 * signature computed over getParams(). Values are concatenated without encoding, so callers must
 * encode any value that needs it.
 */
package com.iqiyi.acg.growth.http;

import java.util.HashMap;
import java.util.Map;

public class RequestUrl {
    private String url;
    private String host;
    private String path;
    private Map<String, String> params;

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder{
        private String host;
        private String path;
        private Map<String, String> params;

        public Builder path(String path){
            this.path = path;
            return this;
        }

        public RequestUrl build(){
            return new RequestUrl(this);
        }

        public Builder host(String host){
            this.host = host;
            return this;
        }

        /**
         * Null values are stored as "", so the signature and URL never see null. Keys and values
         * are not encoded, and a repeated key overwrites.
         */
        public Builder addParam(String key, String value){
            if(params == null){
                params = new HashMap<>();
            }
            params.put(key, value == null ? "" : value);
            return this;
        }
    }

    /**
     * The URL string is fixed here, so later changes to the params map do not alter toString().
     */
    private RequestUrl(Builder builder) {
        this.host = builder.host;
        this.path = builder.path;
        this.params = builder.params;
        StringBuilder cUrl = new StringBuilder();
        cUrl.append(host).append(path);
        // params is only created by addParam, which always inserts, so a non-null map has at least
        // one entry and the URL ends with '&' before the trim.
        if(params != null){
            cUrl.append('?');
            // HashMap order is unspecified, so parameter order in the URL can vary. sign() sorts
            // keys on its own, so the signature does not depend on this order.
            for(Map.Entry<String, String> ent : params.entrySet()){
                cUrl.append(ent.getKey()).
                        append('=').append(ent.getValue()).
                        append('&');
            }
            //trim last '&'
            cUrl.deleteCharAt(cUrl.length() - 1);
        }
        url = cUrl.toString();
    }

    @Override
    public String toString() {
        return url;
    }

    /**
     * The params map is shared, not copied. Adding "sign" through the new builder also puts it
     * into this instance's getParams(), though this instance's url string stays as built.
     */
    public Builder toBuilder(){
        Builder b = new Builder();
        b.host = this.host;
        b.path = this.path;
        b.params = this.params;
        return b;
    }
}
