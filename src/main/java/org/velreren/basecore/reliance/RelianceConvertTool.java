package org.velreren.basecore.reliance;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.context.QyContext;

/**
 * What the base libraries take from the app that hosts them: objects the app hands in by key
 * (11: the pad's card model creator, which only the pad app has) and the app's strings.
 */
public final class RelianceConvertTool {

    private static final Map<Integer, Object> sData = new ConcurrentHashMap<>();

    private RelianceConvertTool() {
    }

    /** The app hands in an object under its key (null takes it out). */
    public static void setData(int key, Object data) {
        if (data == null) {
            sData.remove(key);
        } else {
            sData.put(key, data);
        }
    }

    /** The object the app handed in under the key, or null. */
    public static Object getData(int key) {
        return sData.get(key);
    }

    public static String getString(int resId) {
        Context context = QyContext.getAppContext();
        return context == null ? "" : context.getString(resId);
    }
}
