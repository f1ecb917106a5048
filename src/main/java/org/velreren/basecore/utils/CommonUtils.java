package org.velreren.basecore.utils;

import android.content.Context;

import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Small helpers of the base core: serializing a kept object to bytes and back, the low-end
 * device check, and the switch that sends the help pages to the common online-service screen.
 */
public class CommonUtils {

    public static final String USE_COMMON_ONLINE_SERVICE = "USE_COMMON_ONLINE_SERVICE";

    private CommonUtils() {
    }

    /** "1" in the settings: the online-service pages open in the common web screen. */
    public static boolean isUseCommonOnLineServiceActivity(Context context) {
        return context != null && "1".equals(SharedPreferencesFactory.get(context, USE_COMMON_ONLINE_SERVICE, "0"));
    }

    public static boolean isLowSpecificationDevice(Context context) {
        return context != null && DeviceUtil.isLowEndDevice(context);
    }

    /** The object's serialized bytes; null when it cannot be serialized. */
    public static byte[] object2ByteArray(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        }
        return bytes.toByteArray();
    }

    public static Object byteArray2Object(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        }
    }
}
