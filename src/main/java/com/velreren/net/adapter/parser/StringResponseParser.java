package com.velreren.net.adapter.parser;

import com.velreren.net.adapter.IResultCheckParser;

import java.nio.charset.Charset;

/**
 * A parser of text bodies: the bytes are decoded with the response's charset (UTF-8 when it
 * names none) and handed to {@link #parse(String, String)}. A null result counts as a failure.
 */
public abstract class StringResponseParser<T> implements IResultCheckParser<T> {

    public abstract T parse(String data, String charset) throws Exception;

    @Override
    public T parse(byte[] data, String charset) throws Exception {
        Charset cs = charset == null || charset.isEmpty() || !Charset.isSupported(charset)
                ? Charset.forName("UTF-8") : Charset.forName(charset);
        return parse(data == null ? "" : new String(data, cs), charset);
    }

    @Override
    public boolean isSuccessData(T data) {
        return data != null;
    }
}
