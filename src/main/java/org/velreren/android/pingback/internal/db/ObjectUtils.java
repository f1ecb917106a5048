/*
 * Converts Serializable objects to and from byte arrays with Java object streams for the pingback
 * database code. A failure is logged and reported as a null result rather than thrown.
 */
package org.velreren.android.pingback.internal.db;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.velreren.android.pingback.internal.logger.PingbackLog;

class ObjectUtils {

    private ObjectUtils() {

    }

    @SuppressWarnings("unchecked")
    @Nullable
    static <T extends Serializable> T byteArray2Object(byte[] byteArr) {
        ByteArrayInputStream is = null;
        ObjectInputStream ois = null;
        Serializable ret = null;
        try {
            is = new ByteArrayInputStream(byteArr);
            ois = new ObjectInputStream(is);
            ret = (Serializable) ois.readObject();
            ois.close();
            is.close();
        } catch (Throwable e) {
            PingbackLog.e("byteArray2Object", e);
        } finally {
            // Closing again after the closes inside try does no harm, and it makes sure both
            // streams are closed when readObject throws.
            closeQuietly(is);
            closeQuietly(ois);
        }
        return (T) ret;
    }

    @Nullable
    static byte[] object2ByteArray(Serializable obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        byte[] ret = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            ret = baos.toByteArray();
        } catch (Throwable e) {
            PingbackLog.e("object2ByteArray", e);
        } finally {
            closeQuietly(oos);
            closeQuietly(baos);
        }
        return ret;
    }

    /**
     * Any IOException from close is swallowed so that cleanup cannot replace the method's result;
     * other exceptions still propagate.
     */
    private static void closeQuietly(@Nullable Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
