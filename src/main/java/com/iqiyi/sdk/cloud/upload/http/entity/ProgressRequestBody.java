/*
 * Decorates another RequestBody so that writing it reports upload progress. writeTo routes the
 * wrapped body's bytes through a forwarding sink. After each chunk, the sink adds the byte count,
 * computes a whole percent of contentLength and calls progressCallback. Content type and length
 * come straight from the wrapped body.
 */
package com.iqiyi.sdk.cloud.upload.http.entity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final progressCallback progressCallback;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody,progressCallback progressCallback){
        this.requestBody = requestBody;
        this.progressCallback = progressCallback;
    }


    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        try {
            // A new counting sink is built on every writeTo, so a retried write starts its count
            // from zero.
            bufferedSink = Okio.buffer(sink(sink));
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
            bufferedSink.close();
        }catch(IllegalStateException e){
            e.printStackTrace();
        }

    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            long bytesWritten = 0L;
            long contentLength = 0L;
            int per;
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    if(per==100) return;
                    super.write(source, byteCount);
                    // contentLength is fetched on the first chunk; for example, 250 of 1000 bytes
                    // gives 25, and the chunk reaching 1000 gives 100 with done true.
                    if (contentLength == 0) {
                        contentLength = contentLength();
                    }

                    bytesWritten += byteCount;

                    per = (int) ((bytesWritten * 100) / contentLength);
                    progressCallback.onProgress(per,contentLength,bytesWritten == contentLength);
                }catch(IllegalStateException e){
                    e.printStackTrace();
                }

            }
        };

    }


    public interface progressCallback {
        void onProgress(int percent,long contentLength,boolean done);
    }

}
