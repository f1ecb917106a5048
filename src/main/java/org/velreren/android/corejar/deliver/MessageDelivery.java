package org.velreren.android.corejar.deliver;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

/**
 * Sends the statistics pingbacks. A bean marked with {@link MessageAnnotation} goes to its
 * requestUrl with each field that holds a value as a query parameter (the values of a Map field
 * each under its own key); a String is sent as the pingback url itself.
 */
public class MessageDelivery {
    private static final String TAG = "MessageDelivery";

    private static final class Holder {
        private static final MessageDelivery INSTANCE = new MessageDelivery();
    }

    public static MessageDelivery getInstance() {
        return Holder.INSTANCE;
    }

    private MessageDelivery() {
    }

    /**
     * Sends the pingback of the bean (or the url) on a work thread. Beans without the annotation
     * are not sent.
     */
    public void deliver(Context context, Object statistics) {
        String url = buildUrl(statistics);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Request.Builder<String>()
                .url(url)
                .method(Request.Method.GET)
                .disableAutoAddParams()
                .maxRetry(1)
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                    }
                });
    }

    /**
     * @return the pingback url of the bean, or null when there is nothing to send
     */
    public static String buildUrl(Object statistics) {
        if (statistics == null) {
            return null;
        }
        if (statistics instanceof String) {
            return (String) statistics;
        }
        MessageAnnotation annotation = statistics.getClass().getAnnotation(MessageAnnotation.class);
        if (annotation == null || TextUtils.isEmpty(annotation.requestUrl())) {
            return null;
        }
        Map<String, String> params = collectParams(statistics);
        StringBuilder url = new StringBuilder(annotation.requestUrl());
        char separator = annotation.requestUrl().contains("?") ? '&' : '?';
        for (Map.Entry<String, String> param : params.entrySet()) {
            url.append(separator).append(param.getKey()).append('=')
                    .append(annotation.isEncode() ? encode(param.getValue()) : param.getValue());
            separator = '&';
        }
        return url.toString();
    }

    private static Map<String, String> collectParams(Object statistics) {
        Map<String, String> params = new LinkedHashMap<>();
        for (Class<?> c = statistics.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(statistics);
                } catch (IllegalAccessException | RuntimeException e) {
                    continue;
                }
                if (value instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                        }
                    }
                } else if (value != null && !params.containsKey(field.getName())) {
                    params.put(field.getName(), String.valueOf(value));
                }
            }
        }
        return params;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return Uri.encode(value);
        }
    }
}
