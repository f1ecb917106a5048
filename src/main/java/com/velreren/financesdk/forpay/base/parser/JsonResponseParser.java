package com.velreren.financesdk.forpay.base.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velreren.financesdk.forpay.base.FinanceBaseResponse;

/**
 * Reads a finance server's JSON answer into a {@link FinanceBaseResponse} whose data is of the
 * given class. A body that is not such JSON gives null, which the request counts as a failure.
 */
public class JsonResponseParser {

    private static final Gson GSON = new Gson();

    public static <T> FinanceBaseResponse<T> parse(String json, Class<T> dataClass) {
        try {
            return GSON.fromJson(json,
                    TypeToken.getParameterized(FinanceBaseResponse.class, dataClass).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
