/*
 * Turns a raw response body into text, gunzipping it when the flag is 2 and returning an empty
 * string in every other case.
 */
package com.iqiyi.ares;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Response body decoder.
 *
 */
public class ContentDecoder {

    /*
     * @param  body  Response body.
     * @param  flag  1 未压缩，2 gzip
     */
    public static String decode(byte[] body, int flag) throws IOException {
        // A null or empty body, flag 1, or any flag other than 2 all yield an empty string, never
        // null.
        if (body == null || body.length == 0 || flag == 1) {
            return "";
        }

        String result = "";
        switch (flag) {
            case 2:
                result = gunzip(body);
                break;
            default:
                break;
        }

        return result;
    }

    private static String gunzip(byte[] src) throws IOException {
        if (src == null || src.length <= 0) {
            return "";
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(src);
        // Bad gzip data throws IOException to the caller, either here while the header is read or
        // later inside the read loop.
        GZIPInputStream gzip = new GZIPInputStream(in);
        try {
            byte[] buffer = new byte[4096];
            int offset = -1;
            // read returns -1 at the end of the stream; each chunk of up to 4096 bytes is copied
            // as it arrives.
            while ((offset = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, offset);
            }
        } finally {
            gzip.close();
        }

        // The bytes are decoded with the platform default charset.
        return out.toString();
    }
}
