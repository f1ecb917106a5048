package com.iqiyi.acg.videocomponent.download.helper2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes the URL-encoded setting record that SettingLogManager reads back; a record that does not
 * decode is returned as it is.
 */
class StringCodec {
    static String decode(String value, String charset) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
