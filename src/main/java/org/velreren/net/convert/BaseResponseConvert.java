package org.velreren.net.convert;

/**
 * A converter whose result is good when there is one.
 */
public abstract class BaseResponseConvert<T> implements IResponseConvert<T> {
    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }
}
