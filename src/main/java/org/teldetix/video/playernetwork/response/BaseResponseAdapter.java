package org.teldetix.video.playernetwork.response;

import org.json.JSONObject;
import org.velreren.net.convert.IResponseConvert;

/**
 * Parses the answer of a player request into its data: from the raw bytes (as the network layer
 * hands them), from text or from JSON, and tells whether the data is a success.
 */
public abstract class BaseResponseAdapter<T> implements IResponseConvert<T> {

    public abstract T parse(String data);

    public abstract T parse(JSONObject json);

    @Override
    public abstract T convert(byte[] data, String charset);

    @Override
    public abstract boolean isSuccessData(T data);
}
