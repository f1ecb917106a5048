/*
 * Source-only marker annotation for service-name values, with a validator that accepts exactly the
 * name "base_voice". TextUtils.equals returns false for null, so a null name is invalid.
 */
package com.iqiyi.ai.utils;

import android.text.TextUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.TYPE_PARAMETER,
        ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface AiServiceName {

    /**
     * 服务名称校验
     */
    class ServiceNameValidator {
        public static boolean isValid(String serviceName) {
            return TextUtils.equals(serviceName, "base_voice");
        }
    }
}
