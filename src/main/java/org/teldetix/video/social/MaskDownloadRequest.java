/*
 * Download request for a tvId's mask file, read as an InputStream, whose URL path is split into
 * two directory levels taken from digits of the tvId.
 */
package org.teldetix.video.social;

import android.content.Context;

import com.iqiyi.danmaku.contract.network.HttpRequestWrapper;

import java.io.InputStream;
import java.util.Locale;

public class MaskDownloadRequest extends HttpRequestWrapper {

    private long tvId;

    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric text, so a bad id fails
     * at construction.
     */
    public MaskDownloadRequest(String tvId) {
        this.tvId = Long.parseLong(tvId);
        setGenericType(InputStream.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // Padding to at least four digits keeps both substrings in range. For example, 5000 gives
        // 5, then 0005, dir 00, subdir 05 and file 0005; 123456789 gives 123456, dir 34, subdir 56
        // and file 123456.
        String formatTvId = String.format(Locale.US, "%04d", tvId / 1000);

        int length = formatTvId.length();

        // the last four digits of tvId / 1000 give two directory levels
        String dir = formatTvId.substring(length - 4, length - 2);
        String subdir = formatTvId.substring(length - 2);
        disableAutoAddParams();
        return String.format(Locale.getDefault(), "https://cmts.videoplatform.example/bullet/%s/%s/%s_mask.z",
                dir, subdir, formatTvId);
    }
}
