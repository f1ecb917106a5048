/* Stand-in for the Baidu mobile ads SDK (an ad SDK no registry serves, not rebuilt): an ad request's place id and extras. */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {

    private final String adPlaceId;
    private final Map<String, String> extras;

    private RequestParameters(Builder builder) {
        adPlaceId = builder.adPlaceId;
        extras = new HashMap<>(builder.extras);
    }

    public static class Builder {
        private String adPlaceId;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setAdPlaceId(String adPlaceId) {
            this.adPlaceId = adPlaceId;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
