/*
 * Maps an auth-type code to its badge drawable and checks whether a code is a known one. Both
 * methods accept exactly the strings "1" through "4".
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.iqiyi.acg.publicresources.R;

public class AuthTypeUtils {

    /**
     * TextUtils.equals compares safely with null, so a null or unknown code such as "5" returns
     * null instead of throwing, and callers must handle a missing icon.
     */
    public static Drawable getAuthIcon(Context context, String authType) {
        if (TextUtils.equals(authType, "1")) {
            return ContextCompat.getDrawable(context, R.drawable.ic_identify_auth_type_1);
        } else if (TextUtils.equals(authType, "2")) {
            return ContextCompat.getDrawable(context, R.drawable.ic_identify_auth_type_2);
        } else if (TextUtils.equals(authType, "3")) {
            return ContextCompat.getDrawable(context, R.drawable.ic_identify_auth_type_3);
        } else if (TextUtils.equals(authType, "4")) {
            return ContextCompat.getDrawable(context, R.drawable.ic_identify_auth_type_4);
        } else {
            return null;
        }
    }

    /**
     * True exactly when getAuthIcon would pick a drawable; null gives false.
     */
    public static boolean isValidAuthType(String authType) {
        return TextUtils.equals(authType, "1")
                || TextUtils.equals(authType, "2")
                || TextUtils.equals(authType, "3")
                || TextUtils.equals(authType, "4");
    }

}
