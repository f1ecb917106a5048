package com.velreren.security.fingerprint.wrapper;

import com.velreren.security.fingerprint.wrapper.info.IFingerPrintInfo;
import com.velreren.security.fingerprint.wrapper.log.IFingerPrintDebugLog;
import com.velreren.security.fingerprint.wrapper.schedule.IFingerPrintAsyncPost;
import com.velreren.security.fingerprint.wrapper.sp.IFingerPrintSp;

/** What a host hands the fingerprint library: its device info, job queue, store and log (each optional). */
public class FpConfigure {
    private final IFingerPrintInfo fpDeviceInfo;
    private final IFingerPrintAsyncPost asyncPost;
    private final IFingerPrintSp fingerPrintSp;
    private final IFingerPrintDebugLog fingerPrintLog;

    private FpConfigure(Builder builder) {
        fpDeviceInfo = builder.fpDeviceInfo;
        asyncPost = builder.asyncPost;
        fingerPrintSp = builder.fingerPrintSp;
        fingerPrintLog = builder.fingerPrintLog;
    }

    public IFingerPrintInfo getFpDeviceInfo() {
        return fpDeviceInfo;
    }

    public IFingerPrintAsyncPost getAsyncPost() {
        return asyncPost;
    }

    public IFingerPrintSp getFingerPrintSp() {
        return fingerPrintSp;
    }

    public IFingerPrintDebugLog getFingerPrintLog() {
        return fingerPrintLog;
    }

    public static class Builder {
        private IFingerPrintInfo fpDeviceInfo;
        private IFingerPrintAsyncPost asyncPost;
        private IFingerPrintSp fingerPrintSp;
        private IFingerPrintDebugLog fingerPrintLog;

        public Builder fpDeviceInfo(IFingerPrintInfo fpDeviceInfo) {
            this.fpDeviceInfo = fpDeviceInfo;
            return this;
        }

        public Builder asyncPost(IFingerPrintAsyncPost asyncPost) {
            this.asyncPost = asyncPost;
            return this;
        }

        public Builder fingerPrintSp(IFingerPrintSp fingerPrintSp) {
            this.fingerPrintSp = fingerPrintSp;
            return this;
        }

        public Builder fingerPrintLog(IFingerPrintDebugLog fingerPrintLog) {
            this.fingerPrintLog = fingerPrintLog;
            return this;
        }

        public FpConfigure build() {
            return new FpConfigure(this);
        }
    }
}
