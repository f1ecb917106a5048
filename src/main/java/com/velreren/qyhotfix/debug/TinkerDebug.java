/*
 * Stores and reads one merge error message in a shared preferences file opened with
 * MODE_MULTI_PROCESS.
 */
package com.velreren.qyhotfix.debug;

import android.content.Context;
import android.content.SharedPreferences;

public class TinkerDebug {

    public static void putTinkerMergeErrorMsg(Context context, String msg) {
        SharedPreferences sp = context.getSharedPreferences("tinker_debug_switch", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("key_tinker_merge", msg);
        editor.apply();
    }

    public static String getTinkerMergeErrorMsg(Context context) {
        SharedPreferences sp = context.getSharedPreferences("tinker_debug_switch", Context.MODE_MULTI_PROCESS);
        // Returns null when no message has been stored yet.
        return sp.getString("key_tinker_merge", null);
    }

}
