package com.velreren.qytraffic.net;

/**
 * Filter of http connection.
 */
public interface RequestInterceptor {

        /**
         * A shared instance, implicitly public static final like every interface field.
         */
        RequestInterceptor DEFAULT_INTERCEPTOR = new DefaultRequestInterceptor();

        /**
         * Called before making actual http connection.
         *
         * @param request
         *            parameters of next http connection.
         */
        public void intercept(HttpRequest request);
}
