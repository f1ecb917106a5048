package org.velreren.android.pingback.params;

import androidx.annotation.NonNull;

/**
 * The product's P1 common parameters (set by the default biz's initializer); the global appender
 * until one is set.
 */
public final class ProductCommonParameters {
    private static volatile PingbackParameterAppender sAppender;

    private ProductCommonParameters() {
    }

    @NonNull
    public static PingbackParameterAppender get() {
        PingbackParameterAppender appender = sAppender;
        return appender != null ? appender : GlobalParameterAppender.getInstance();
    }

    public static void setProductCommonParameters(PingbackParameterAppender appender) {
        sAppender = appender;
    }
}
