/*
 * Retrofit request converter that writes a value as JSON through a Gson TypeAdapter into an
 * in-memory okio Buffer, encodes the text as UTF-8, and wraps the bytes in a RequestBody typed
 * application/json. The writers are flushed before the bytes are read, and all three streams are
 * closed in finally whether or not writing fails.
 */
package com.velreren.zt.live.room.apiservice.http;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;
import retrofit2.Converter;
import com.velreren.lens.core.util.IoUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

final class GsonRequestBodyConvert<T> implements Converter<T, RequestBody>
{
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConvert(Gson gson, TypeAdapter<T> adapter)
    {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException
    {
        Buffer buffer = null;
        Writer writer = null;
        JsonWriter jsonWriter = null;
        try
        {
            buffer = new Buffer();
            writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
            // Built from the Gson instance so its writer settings apply to the output.
            jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            buffer.flush();
            // OutputStreamWriter holds characters internally, so it must be flushed before the
            // bytes are read, or trailing JSON would be missing from the body.
            writer.flush();
            // readByteString consumes the buffer's contents, so the buffer is already empty when
            // finally closes it.
            return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
        }
        catch (Exception e )
        {
            throw e;
        }
        finally
        {
            // Closed from the outermost wrapper inward: the JSON writer, then the character
            // writer, then the buffer.
            IoUtils.close(jsonWriter);
            IoUtils.close(writer);
            IoUtils.close(buffer);
        }
    }
}
