package org.velreren.basecard.v3.utils;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * What the app's start tells the cards about the user, as it stores it.
 */
public final class CardInitProxyUtils {

    /** Stored true at the start of a user's first install. */
    public static final String SP_KEY_IS_NEW_USER = "sp_key_is_new_user";

    private CardInitProxyUtils() {
    }

    /** Whether this user is a new one; false until the flag is stored. */
    public static boolean getSpKeyIsNewUserFlag(Context context) {
        return SharedPreferencesFactory.get(context, SP_KEY_IS_NEW_USER, false);
    }
}
