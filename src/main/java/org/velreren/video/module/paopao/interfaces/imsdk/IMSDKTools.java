/*
 * Wraps each instant-messaging operation as a PaoPaoExBean holding a numeric action code and its
 * arguments, then hands it to the PaoPao module through ModuleManager. Calls that expect no answer
 * go through sendDataToPaoPaoModule. initIMSDK and getSessionList go through
 * getDataFromPaoPaoModule and read a result back directly. Both helpers call the module directly
 * in the host process and use the host-process variant elsewhere, so callers need not know which
 * process they run in. Strings travel in sValue1, ints in iValue1, objects in obj1, and longs in a
 * Bundle under fixed keys.
 */
package org.velreren.video.module.paopao.interfaces.imsdk;

import android.os.Bundle;

import java.util.List;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;
import com.velreren.imsdk.entity.BusinessMessage;
import com.velreren.imsdk.entity.BusinessSession;

public class IMSDKTools {
    public static int initIMSDK(String entranceId) {
        PaoPaoExBean bean = new PaoPaoExBean(136);
        bean.sValue1 = entranceId;
        // The result is cast to Integer and unboxed, so the module must answer this action code
        // with a non-null Integer.
        return (Integer) getDataFromPaoPaoModule(bean);
    }

    public static void clearIMSDK(String entranceId) {
        PaoPaoExBean bean = new PaoPaoExBean(137);
        bean.sValue1 = entranceId;
        sendDataToPaoPaoModule(bean, null);
    }

    public static void sendMessage(BusinessMessage message) {
        PaoPaoExBean bean = new PaoPaoExBean(138);
        bean.obj1 = message;
        sendDataToPaoPaoModule(bean, null);
    }

    public static void  resendMessage(BusinessMessage message) {
        PaoPaoExBean bean = new PaoPaoExBean(139);
        bean.obj1 = message;
        sendDataToPaoPaoModule(bean, null);
    }

    public static List<BusinessSession> getSessionList(String entranceId) {
        PaoPaoExBean bean = new PaoPaoExBean(140);
        bean.sValue1 = entranceId;
        // The element type is not checked here; the generic helper casts whatever the module
        // returns to the declared list type.
        return getDataFromPaoPaoModule(bean);
    }

    public static void loadMoreHistoryMessages(String entranceId, long sessionId, long startDate, int msgCount,
                                               Callback<List<BusinessMessage>> callback) {
        PaoPaoExBean bean = new PaoPaoExBean(141);
        bean.sValue1 = entranceId;
        bean.iValue1 = msgCount;
        Bundle bundle = new Bundle();
        bundle.putLong("sessionId", sessionId);
        bundle.putLong("startDate", startDate);
        bean.mExtras = bundle;
        // This is the only operation that passes a callback, because the page of history is
        // delivered later instead of being returned. The receiver reads the session and start
        // point from the extras keys "sessionId" and "startDate".
        sendDataToPaoPaoModule(bean, callback);
    }

    public static void clearSessionRedDot(String entranceId, long sessionId, int position) {
        PaoPaoExBean bean = new PaoPaoExBean(142);
        bean.sValue1 = entranceId;
        bean.iValue1 = position;
        Bundle bundle = new Bundle();
        bundle.putLong("sessionId", sessionId);
        bean.mExtras = bundle;
        sendDataToPaoPaoModule(bean, null);
    }

    public static void addSession(String uid, long sessionId) {
        PaoPaoExBean bean = new PaoPaoExBean(143);
        // Unlike the other session calls, the first string slot carries a uid rather than an
        // entrance id.
        bean.sValue1 = uid;
        Bundle bundle = new Bundle();
        bundle.putLong("sessionId", sessionId);
        bean.mExtras = bundle;
        sendDataToPaoPaoModule(bean, null);
    }

    public static void deleteSession(String entranceId, long sessionId, int position) {
        PaoPaoExBean bean = new PaoPaoExBean(144);
        bean.sValue1 = entranceId;
        bean.iValue1 = position;
        Bundle bundle = new Bundle();
        bundle.putLong("sessionId", sessionId);
        bean.mExtras = bundle;
        sendDataToPaoPaoModule(bean, null);
    }

    /**
     * 向PaoPao发送数据，此方法不需要返回值
     */
    private static void sendDataToPaoPaoModule(PaoPaoExBean bean,
                                               Callback<List<BusinessMessage>> callback) {
        // The callback may be null for operations that expect no reply.
        if (ModuleManager.getInstance().isHostProcess()) {
            ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(bean, callback);
        } else {
            ModuleManager.getInstance().getPaoPaoModule().sendDataToHostProcessModule(bean, callback);
        }
    }

    /**
     * 向PaoPao发送数据，此方法需要一个返回值
     */
    private static <V> V getDataFromPaoPaoModule(PaoPaoExBean bean) {
        // V is inferred from the call site, so if the caller's expected type and the module's
        // answer differ, the ClassCastException appears at the caller.
        if (ModuleManager.getInstance().isHostProcess()) {
            return ModuleManager.getInstance().getPaoPaoModule().getDataFromModule(bean);
        } else {
            return ModuleManager.getInstance().getPaoPaoModule().getDataFromHostProcessModule(bean);
        }
    }
}
