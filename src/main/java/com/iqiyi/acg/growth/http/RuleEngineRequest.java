/*
 * Base for both rule-engine request kinds, holding the parts they share: the runtime generic type
 * Gson needs, the mapping of transport failures onto callback error codes, and the parameter
 * signature. Subclasses implement sendRequest and call sign on their query parameters before
 * appending sign to the URL.
 */
package com.iqiyi.acg.growth.http;

import com.iqiyi.acg.growth.Growth;
import com.iqiyi.acg.growth.util.SignUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.velreren.net.exception.HttpException;

public abstract class RuleEngineRequest<T> {
    /**
     * Builds rawType<genericType> at runtime, for example ResponseOld<TaskScore>, so Gson can
     * parse the generic envelope despite erasure. A null owner type suits top-level classes.
     */
    protected Type getType(final Type genericType, final Class rawType){
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[] {genericType};
            }

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * With a network response, the HTTP status becomes the code. Without one, the cause picks
     * "timeout", "io_err" or "unknow". A null callback ignores the failure.
     */
    protected void handleErrorResponse(HttpException httpException, Growth.Callback<T> callback){
        if(callback == null){
            return;
        }
        if(httpException == null){
            callback.onError("unknow", "");
            return;
        }
        if(httpException.getNetworkResponse() == null){
            Throwable throwable = httpException.getCause();
            // The timeout check must come first: SocketTimeoutException is an IOException and
            // would otherwise be reported as "io_err".
            if(throwable instanceof SocketTimeoutException){
                callback.onError("timeout", throwable.getMessage());
            } else if(throwable instanceof IOException){
                callback.onError("io_err", throwable.getMessage());
            } else {
                callback.onError("unknow", throwable == null ? "" : throwable.getMessage());
            }
        } else {
            // For example, a 503 reply yields the code "503" with the exception's message.
            String errorCode = httpException.getNetworkResponse().statusCode + "";
            callback.onError(errorCode, httpException.getMessage());
        }

    }

    public abstract void sendRequest(Growth.Callback<T> callback);

    /**
     * Example: params {b:"2", a:"x%20y"} with app key K gives "a=x y|b=2|K", which is then passed
     * to SignUtils.hash. TreeMap sorts keys, and values are URL-decoded, so encoded and plain
     * forms sign the same.
     */
    protected String sign(Map<String, String> params, String appKey){
        SortedMap<String, String> sortedParams = new TreeMap<>(params);
        StringBuilder valueString = new StringBuilder();
        for(String key : sortedParams.keySet()){
            String val = sortedParams.get(key);
            try {
                valueString.append(key).append("=").
                        append(val == null ? "" : URLDecoder.decode(val, "utf-8")).
                        append("|");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String sign = valueString.append(appKey).toString();
        return SignUtils.hash(sign);
    }
}
