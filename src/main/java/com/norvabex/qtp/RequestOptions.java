/*
 * Forwards each value to the native handle through QTP.set_opt under a fixed option code and
 * returns this for chaining. The handle comes from HttpRequest2.setHandle and is 0 before that.
 * cachedValue stays on the Java side and is set by setCachedValue or setOption19.
 */
package com.norvabex.qtp;

/**
 * Request options passed to a native handle.
 */
public final class RequestOptions {

    private long handle;
    private long cachedValue = 0L;

    public RequestOptions setOption16(long arg) {
        QTP.set_opt(handle, 16, arg);
        return this;
    }

    public RequestOptions setOption18(long arg) {
        QTP.set_opt(handle, 18, arg);
        return this;
    }

    public RequestOptions setOption20(long arg) {
        QTP.set_opt(handle, 20, arg);
        return this;
    }

    public RequestOptions setOption103(long arg) {
        QTP.set_opt(handle, 103, arg);
        return this;
    }

    public RequestOptions setOption104(long arg) {
        QTP.set_opt(handle, 104, arg);
        return this;
    }

    public RequestOptions setOption11(long arg) {
        QTP.set_opt(handle, 11, arg);
        return this;
    }

    public long getCachedValue() {
        return cachedValue;
    }

    public RequestOptions setCachedValue(long arg) {
        cachedValue = arg;
        return this;
    }

    public void setHandle(long handle) {
        this.handle = handle;
    }

    /**
     * Both stores the value for getCachedValue and sends it.
     */
    public RequestOptions setOption19(long args) {
        cachedValue = args;
        QTP.set_opt(handle, 19, args);
        return this;
    }

    public RequestOptions setOption61(long args) {
        QTP.set_opt(handle, 61, args);
        return this;
    }
}
