package org.velreren.android.corejar.deliver.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a statistics bean that MessageDelivery sends: its fields become the query parameters of
 * requestUrl.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageAnnotation {
    String name();

    String requestUrl();

    /** Whether the parameter values are URL-encoded. */
    boolean isEncode() default false;
}
