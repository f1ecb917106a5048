/*
 * Carries a Uri through a Bundle as its string form under one key and parses it back. toUri
 * returns null for a null bundle or a missing or empty value.
 */
package com.iqiyi.basepay.util;

import android.net.Uri;
import android.os.Bundle;
import com.iqiyi.psdk.base.utils.StringUtils2;

public class UriBundle {
    private static final String URI_DATA = "uri_data";

    public static Bundle toBundle(Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putString(URI_DATA, uri.toString());
        return bundle;
    }

    public static Uri toUri(Bundle bundle) {
        if (bundle != null) {
            String uriString = bundle.getString(URI_DATA);
            if (!StringUtils2.isEmpty(uriString)) {
                return Uri.parse(uriString);
            }
        }
        return null;
    }
}
