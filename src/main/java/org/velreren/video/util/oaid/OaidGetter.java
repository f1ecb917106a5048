/*
 * Wraps MdidSdkHelper. getIds initialises the certificate once, starts the SDK with this object as
 * listener, and passes the result on to AppIdsUpdater. When InitSdk returns one of the failure
 * codes handled below, an empty IdSupplierImpl goes to onSupport at once, so the listener still
 * gets a result. Otherwise the listener relies on the SDK calling onSupport.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

public class OaidGetter implements IIdentifierListener {

    private AppIdsUpdater mListener;
    public boolean isSDKLogOn = true;
    /**
     * Static request flags passed to InitSdk; only the oaid is requested.
     */
    private static boolean isGetOAID = true;
    private static boolean isGetAAID = false;
    private static boolean isGetVAID = false;
    /**
     * Process-wide flag, set only when InitCert succeeds, so a failed load is retried on the next
     * initCert call.
     */
    private static boolean isCertInit = false;

    public OaidGetter(AppIdsUpdater listener) {
        mListener = listener;

        OaidUtil.loadLibrary();
    }

    /**
     * 获取oaid主入口
     */
    public int getIds(Context context) {
        if (DebugLog.isDebug()) {
            DebugLog.i("QyContext_IQSDK_DeviceId", "OaidGetter#getIds start");
        }
        initCert(context);
        String msg = "unkown";
        long startTime = System.currentTimeMillis();
        // The return code selects the branch below; msg is used only for the log line.
        int value = MdidSdkHelper.InitSdk(context, isSDKLogOn, isGetOAID, isGetVAID, isGetAAID, this);
        long cost_time = System.currentTimeMillis() - startTime;
        IdSupplierImpl mobileSecurityManager = new IdSupplierImpl();
        // 初始化失败的返回值直接回调空结果
        if (value == 1008612) {
            onSupport((IdSupplier) mobileSecurityManager);
            msg = "INIT_ERROR_DEVICE_NOSUPPORT";
        }else if (value == 1008613) {
            onSupport((IdSupplier) mobileSecurityManager);
            msg = "INIT_ERROR_LOAD_CONFIGFILE";
        } else if (value == 1008611) {
            onSupport((IdSupplier) mobileSecurityManager);
            msg = "INIT_ERROR_MANUFACTURER_NOSUPPORT";
        } else if (value == 1008616) {
            onSupport((IdSupplier) mobileSecurityManager);
            msg = "INIT_ERROR_CERT_ERROR";
        }else if (value == 1008615) {
            onSupport((IdSupplier) mobileSecurityManager);
            msg = "INIT_ERROR_SDK_CALL_ERROR";
        }else if (value == 1008614) {
            msg = "INIT_INFO_RESULT_DELAY";
        } else if (value == 1008610) {
            msg = "INIT_INFO_RESULT_OK";
        }

        Log.i(OaidGetter.class.getSimpleName(), "getIds value:" + value + " msg:" + msg+ " cost_time:"+cost_time);
        return value;
    }

    public static boolean initCert(Context context) {
        // After one success, the cert is neither reloaded nor reinitialised. If InitCert throws,
        // init_end stays 0 and the logged cost comes out negative.
        if (!isCertInit) {
            final long start = System.currentTimeMillis();
            final String certContent = OaidCertManager.loadCertContent(context);
            final long load_end = System.currentTimeMillis();

            long init_end = 0;
            try {
                isCertInit = MdidSdkHelper.InitCert(context, certContent);
                init_end = System.currentTimeMillis();
            }catch (Throwable e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (DebugLog.isDebug()) {
                DebugLog.i("QyContext_IQSDK_DeviceId", "initCert:", isCertInit, " , certContent:", certContent, " load_time:", "" + (load_end - start),
                        " cost_time:", "" + (init_end - load_end));
            }
        }
        return isCertInit;
    }

    @Override
    public void onSupport(IdSupplier supplier) {
        // A null supplier produces no callback at all.
        if (supplier == null) {
            return;
        }

        if (mListener != null) {
            // vaid and aaid are always forwarded as empty strings, matching the flags that request
            // only the oaid.
            mListener.onIdsResponse(
                    supplier.isSupported(),
                    supplier.isLimited(),
                    supplier.getOAID(),
                    "",
                    ""
            );
        }
    }

    public interface AppIdsUpdater {
        void onIdsResponse(boolean isSupport, boolean isLimited, String oaid, String vaid, String aaid);
    }
}
