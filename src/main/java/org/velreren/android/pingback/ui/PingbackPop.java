package org.velreren.android.pingback.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.Map;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * Debug aid: with the "pingback_pop" switch on in a debug build, each act pingback shows its page,
 * block and seat on screen as it is sent (clicks marked so).
 */
public final class PingbackPop {
    static final String SWITCH = "pingback_pop";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PingbackPop() {
    }

    public static void set(@NonNull Pingback pingback, Map<String, String> params, boolean click) {
        final Context context = PingbackContextHolder.getContext();
        if (!DebugLog.isDebug() || context == null || params == null
                || !SharedPreferencesFactory.get(context, SWITCH, false)) {
            return;
        }
        final String text = (click ? "click " : "t=" + params.get("t") + " ")
                + params.get("rpage") + "|" + params.get("block") + "|" + params.get("rseat");
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
