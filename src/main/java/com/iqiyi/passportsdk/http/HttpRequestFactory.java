/*
 * Turns a call on an annotated interface method into an HttpRequest for the executor.
 * createRequest reads the HTTP method, URL and base-parameter mode from the method's annotations
 * and the @Param names from its parameters. It then collects the argument values into a query
 * string for GET or into a map otherwise. Answers are parsed as JSON, or into a public-field bean
 * when the declared type argument is a bean class (beanType and readBean). buildWithParams or
 * buildWithoutParams then adds the common parameters through CommonParams and sets the URL and,
 * for non-GET requests, the parameter map.
 */
package com.iqiyi.passportsdk.http;

import android.text.TextUtils;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestFactory {

    public static Object createRequest(Method method, Object[] params) {
        StringBuilder strBulider = new StringBuilder();
        PassportLog.logPassport("HttpRequestFactory--->", "createDefaultHttpRequest");
        String url = null;
        int baseP = 0;
        // Without a @Method annotation, 1 is used, which PBHttpProxy sends as POST. 0 means GET.
        int httpMethod = 1;


        Annotation[] annotations = method.getAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof com.iqiyi.passportsdk.http.annotation.Method) {
                httpMethod = ((com.iqiyi.passportsdk.http.annotation.Method) annotation).value();
            } else if (annotation instanceof Url) {
                url = ((Url) annotation).value();
            } else if (annotation instanceof BaseParam) {
                baseP = ((BaseParam) annotation).value();
            }
        }


        // Holds one entry per declared parameter, so count matches the length of params. For a
        // method with no parameters, args is null but the loop never runs.
        Annotation[][] annotations2 = method.getParameterAnnotations();
        int count = annotations2.length;
        PassportLog.logPassport("HttpRequestFactory--->", "params count is " + count);
        boolean containParams = false;
        Map<String, String> paramMap = null;
        //构建param
        for (int i = 0; i < count; i++) {
            for (Annotation annotation : annotations2[i]) {
                if (annotation instanceof Param) {
                    // A parameter with several @Param annotations is added once per annotation.
                    // For GET, paramMap stays null because the values go into strBulider instead.
                    paramMap = appendParam(params[i], httpMethod, strBulider, paramMap, (Param) annotation);
                    containParams = true;

                }
            }
        }

        if (paramMap != null) {
            PassportLog.logPassport("HttpRequestFactory--->", "passport treemap size is : " + paramMap.size() + " value is : " + paramMap.toString());
        } else {
            PassportLog.logPassport("HttpRequestFactory--->", "passport treemap is empty");
        }

        // Common params are added below, so the adapter is told not to add its own. The answer is
        // the JSON itself unless the caller sets its own parser.
        HttpRequest<JSONObject> httpRequest = HttpRequest.create(JSONObject.class)
                .parser(result -> result)
                .method(httpMethod)
                .disableAddOtherParams();
        // A request declared with a bean (HttpRequest<CheckEnvResult> ...) answers with the bean.
        final Class<?> bean = beanType(method);
        if (bean != null) {
            ((HttpRequest) httpRequest).parser(result -> readBean(result, bean));
        }

        // containParams turns true at the first @Param. A method without any gets only the common
        // parameters.
        if (!containParams) {
            return buildWithoutParams(httpMethod, url, httpRequest);
        } else {
            return buildWithParams(httpMethod, baseP, url, strBulider, paramMap, httpRequest);
        }

    }

    /** The declared answer type of a request method, when it is a bean rather than JSON or text. */
    private static Class<?> beanType(Method method) {
        // Example: HttpRequest<CheckEnvResult> gives CheckEnvResult. A raw type, JSONObject,
        // String, Object, or a type argument that is itself generic or a wildcard gives null,
        // which keeps the JSON parser.
        Type type = method.getGenericReturnType();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(arg instanceof Class) || arg == JSONObject.class || arg == String.class || arg == Object.class) {
            return null;
        }
        return (Class<?>) arg;
    }

    /**
     * The bean's public fields from the answer: each from the key of its name at the top (code,
     * msg) or, failing that, in the answer's "data" object. Null when the bean cannot be made.
     */
    static Object readBean(JSONObject result, Class<?> bean) {
        if (result == null) {
            return null;
        }
        try {
            // Needs a no-argument constructor. If it is missing or not accessible, the catch below
            // makes the result null.
            Object value = bean.getDeclaredConstructor().newInstance();
            JSONObject data = result.optJSONObject("data");
            // getFields lists public fields, inherited ones included.
            for (Field field : bean.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                String name = field.getName();
                JSONObject from = result.has(name) ? result : data != null && data.has(name) ? data : null;
                if (from == null) {
                    continue;
                }
                // Fields of any type other than String, int, long, boolean and double keep their
                // default values. The opt readers coerce the value, and one that cannot be coerced
                // gives the opt default (0, false or NaN).
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(value, from.optString(name));
                } else if (t == int.class) {
                    field.setInt(value, from.optInt(name));
                } else if (t == long.class) {
                    field.setLong(value, from.optLong(name));
                } else if (t == boolean.class) {
                    field.setBoolean(value, from.optBoolean(name));
                } else if (t == double.class) {
                    field.setDouble(value, from.optDouble(name));
                }
            }
            return value;
        } catch (ReflectiveOperationException e) {
            PassportLog.logPassport("HttpRequestFactory--->", "can't make " + bean.getName() + ": " + e);
            return null;
        }
    }

    private static Map<String, String> appendParam(Object params, int httpMethod, StringBuilder strBulider, Map<String, String> paramTreeMap, Param annotation) {
        String value = params != null ? params.toString() : "";
        if (httpMethod == 0) {
            strBulider.append(annotation.value()).append("=").append(value).append("&");
        } else {
            if (paramTreeMap == null) {
                paramTreeMap = new HashMap<>();
            }
            paramTreeMap.put(annotation.value(), value);
        }
        return paramTreeMap;
    }

    private static Object buildWithParams(int httpMethod, int baseP, String url, StringBuilder strBulider, Map<String, String> paramTreeMap, HttpRequest<JSONObject> httpRequest) {

        if (httpMethod == 0) {
            String param = strBulider.toString();
            if (!TextUtils.isEmpty(param)) {
                // Drops the trailing '&', so "a=1&b=2&" becomes "a=1&b=2" before it joins the URL.
                // The common query and signature are added after it.
                param = param.substring(0, param.length() - 1);
                url = StringUtils2.appendQuery(url, param);
            }
            url = CommonParams.appendParamsForGet(url);

            return httpRequest
                    .url(url);
        } else {
            // 1 merges the profile's base parameters first, so a common parameter with the same
            // name replaces them. 2 and every other value take the same addCommonParams path.
            switch (baseP) {
                case 1:
                    CommonParams.putAllNonNull(paramTreeMap, PassportSdkFacade.getPassportProfile().getBaseParams());
                    CommonParams.addCommonParams(paramTreeMap);
                    break;
                case 2:
                    CommonParams.addCommonParamsMap(paramTreeMap);
                    break;
                default:
                    CommonParams.addCommonParams(paramTreeMap);
                    break;
            }
            return httpRequest
                    .url(url).params(paramTreeMap);
        }
    }

    private static Object buildWithoutParams(int httpMethod, String url, HttpRequest<JSONObject> httpRequest) {
        if (httpMethod == 0) {
            url = CommonParams.appendParamsForGet(url);
            return httpRequest
                    .url(url);
        } else {
            // A non-GET request without parameters still sends a map, holding only the common
            // values, encoded and signed.
            Map<String, String> paramTreeMap = new HashMap<>();
            CommonParams.addCommonParams(paramTreeMap);
            return httpRequest
                    .url(url).params(paramTreeMap);
        }
    }
}
