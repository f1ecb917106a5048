/*
 * Variant of CDNFileLoader for zlib-compressed downloads. It replaces only the decoding step,
 * inflating the body into memory before it is parsed as JSON.
 */
package com.iqiyi.danmaku.zloader;

import android.os.Handler;

import com.velreren.lens.core.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public abstract class ZFileLoader<T> extends CDNFileLoader<T> {
    public ZFileLoader(String zFileUrl) {
        super(zFileUrl);
    }

    public ZFileLoader(String zFileUrl, Handler handler) {
        super(zFileUrl,handler);
    }

    @Override
    protected InputStream decodeCDNFileStream(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }

        // Closing the InflaterInputStream also closes the network stream it wraps. Data that is
        // not valid zlib makes read throw ZipException, which is an IOException, so onSuccess
        // reports it through onFail. BUFFER_SIZE is shared with the base class and sets the chunk
        // size read on each pass.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(10240);
        InflaterInputStream inflaterInputStream = null;
        int length;
        try {
            inflaterInputStream = new InflaterInputStream(inputStream);
            byte[] buffer = new byte[BUFFER_SIZE];
            while ((length = inflaterInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            byteArrayOutputStream.flush();
        } finally {
            IoUtils.closeQuietly(inflaterInputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }

        return new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    }
}
