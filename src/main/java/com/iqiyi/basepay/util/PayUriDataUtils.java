/*
 * Carries a Uri through a Bundle as its string form under the "uri_data" key. setUriData and
 * getUriData are the two halves of that round trip.
 */
package com.iqiyi.basepay.util;

import android.net.Uri;
import android.os.Bundle;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;

public class PayUriDataUtils {

    /**
     * data must be non-null, since its toString is called.
     */
    public static Bundle setUriData(Uri data) {
        Bundle bundle = new Bundle();
        bundle.putString("uri_data", data.toString());
        return bundle;
    }

    public static Uri getUriData(Bundle bundle) {
        Uri data = null;
        if (bundle != null) {
            String uriData = bundle.getString("uri_data");
            // A bundle without the key, or with an empty value, yields null.
            if (!BaseCoreUtil.isEmpty(uriData)) {
                data = Uri.parse(uriData);
            }
        }
        return data;
    }

}
