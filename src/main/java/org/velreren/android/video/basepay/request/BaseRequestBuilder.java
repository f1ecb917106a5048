/*
 * Base for request builders, fixing the default retry count at one.
 */
package org.velreren.android.video.basepay.request;

public abstract class BaseRequestBuilder {
    public final static int PAY_RETRY_DEFAULT = 1;  // 默认重试次数

    protected BaseRequestBuilder() {

    }
}
