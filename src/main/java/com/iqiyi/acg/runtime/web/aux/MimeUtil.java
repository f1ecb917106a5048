package com.iqiyi.acg.runtime.web.aux;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeUtil {

    /**
     * Gets file extension from url.
     *
     * @param url combined with fragment and query part.
     * @return result could be empty string. It won't be null.
     */
    public static String getFileExtension(String url) {
        // Lowercased first so the result is lowercase, e.g. "IMG.PNG" gives "png".
        url = url.toLowerCase();
        String extension = "";

        if (!TextUtils.isEmpty(url)) {
            // Remove fragment part
            int index = url.lastIndexOf('#');
            // Only a '#' after position 0 is cut, so a URL starting with '#' keeps it. The same
            // holds for '?' below.
            if (index > 0) {
                url = url.substring(0, index);
            }
            // Remove query part
            index = url.lastIndexOf('?');
            if (index > 0) {
                url = url.substring(0, index);
            }
            // Remove path part
            index = url.lastIndexOf('/');
            if (index >= 0) {
                url = url.substring(index + 1);
            }
            // Remove name part
            if (!url.isEmpty()) {
                index = url.lastIndexOf('.');
                // A name without a dot yields "". "a.tar.gz" yields "gz", and "file." yields "".
                if (index >= 0) {
                    extension = url.substring(index + 1);
                }
            }
        }

        return extension;
    }

    /**
     * Converts file extensions to mime type.
     *
     * @param url The url could be combined with fragment and query part.
     * @return null if no specific mimetype for the given extension
     */
    public static String getMimeType(String url) {
        String extension = getFileExtension(url);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Returns null when no MIME type is known for the extension.
        return mime.getMimeTypeFromExtension(extension);
    }
}
