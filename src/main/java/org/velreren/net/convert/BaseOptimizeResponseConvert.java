package org.velreren.net.convert;

import java.io.IOException;

/**
 * A converter that can also take the answer already decoded as text, so that the engine decodes
 * the bytes once.
 */
public abstract class BaseOptimizeResponseConvert<T> extends BaseResponseConvert<T> {

    public abstract T convert(String data, String charset) throws IOException;
}
