package com.iqiyi.webview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a bridge plugin (the name pages call it by) and the request codes of the activity and
 * permission results that the bridge hands back to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WebViewPlugin {
    String name();

    int[] requestCodes() default {};
}
