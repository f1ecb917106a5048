/*
 * Gathers per-business diagnostic records about bundle patching in a process-wide
 * ConcurrentHashMap keyed by bizId. It saves their toString text to SharedPreferences under a
 * prefixed key and builds error reports that join a message with stored version data and that
 * saved text. getQYReactTraceInfo creates a record on first request. Callers fill it through the
 * setters and appendUpdateInfo, then call saveToSp. reportBizError later reads the saved text back
 * through getFromSp.
 */
package com.velreren.qyreact.utils;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QYReactTraceUtil {
    private static final String RN_BUNDLE_INFO_SP_PREFIX = "rn_bundle_info_sp_prefix_";

    private static final String TAG = "QYReactTraceUtil";

    /**
     * Entries are never removed, so each bizId keeps one record for the life of the process.
     */
    private static ConcurrentHashMap<String,QYReactTraceInfo> patchInfoMap = new ConcurrentHashMap<>();

    public static class QYReactTraceInfo {
        private String serverPatchInfo;
        private PatchInfo updatePatchInfo;
        private String headInfo;
        private String assetVersion;
        private String spVersion;
        private StringBuffer bundleUpdateInfo= new StringBuffer();
        private String bizId;

        public QYReactTraceInfo appendUpdateInfo(String bundleUpdateInfo) {
            // Returns this for chaining; appendUpdateInfo("a").appendUpdateInfo("b") leaves
            // "a\nb\n".
            this.bundleUpdateInfo.append(bundleUpdateInfo).append("\n");
            return this;
        }

        public String getBizId() {
            return bizId;
        }

        public void setAssetVersion(String assetVersion) {
            this.assetVersion = assetVersion;
        }

        public void setBizId(String mBizId) {
            this.bizId = mBizId;
        }

        public void setHeadInfo(String mHeadInfo) {
            this.headInfo = mHeadInfo;
        }

        public void setServerPatchInfo(String serverPatchInfo) {
            this.serverPatchInfo = serverPatchInfo;
        }

        public void setSpVersion(String mSpVersion) {
            this.spVersion = mSpVersion;
        }
        public void setUpdatePatchInfo(PatchInfo patchInfo) {
            this.updatePatchInfo = patchInfo;
        }

        @Override
        public String toString() {
            // This exact text is what saveToSp persists and what getFromSp and reportBizError read
            // back, so changing the format changes stored reports.
            return "QYReactTraceInfo{" +
                    "serverPatchInfo='" + serverPatchInfo + '\'' +
                    ", updatePatchInfo=" + updatePatchInfo +
                    ", headInfo='" + headInfo + '\'' +
                    ", assetVersion='" + assetVersion + '\'' +
                    ", spVersion='" + spVersion + '\'' +
                    ", bizId='" + bizId + '\'' +
                    ", bundleUpdateInfo=" + bundleUpdateInfo +
                    '}';
        }
    }

    public static void reportBizError(Throwable throwable,String mbizId, String mMsg) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("msg:"+mMsg +"\n");
            // The sp_version value is read using the bizId itself as the preference key, with 0 as
            // the default.
            stringBuffer.append("sp_version:"+ SharedPreferencesFactory.get(QyContext.getAppContext(),mbizId,0L) +"\n");
            stringBuffer.append("head_info:"+ QYReactPatchManager.getInstance(QyContext.getAppContext()).getHeadInfoContent(mbizId,QyContext.getAppContext()) +"\n");
            stringBuffer.append("bundle hotfix info:"+ QYReactTraceUtil.getFromSp(mbizId));
            // The throwable may be null, as when postQosInfo reports a bundle version of "0".
            QYReactLog.e(throwable,stringBuffer.toString());
            CommonInteractUtils.reportBizError(throwable,"ReactNative", mbizId, "2", stringBuffer.toString());
        } catch (Exception e) {
            QYReactLog.e(e);
        }
    }

    public static String getFromSp(String mbizId) {
        // Returns "" when nothing has been saved for this bizId.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), RN_BUNDLE_INFO_SP_PREFIX + mbizId, "");
    }

    public static void saveToSp(String mbizId) {
        // For a non-empty id this creates a record when missing, so an empty record may be saved;
        // null comes back only for an empty id.
        QYReactTraceInfo qyReactTraceInfo = QYReactTraceUtil.getQYReactTraceInfo(mbizId);
        if(qyReactTraceInfo != null) {
            String content = qyReactTraceInfo.toString();
            SharedPreferencesFactory.set(QyContext.getAppContext(), RN_BUNDLE_INFO_SP_PREFIX + mbizId, content);
            QYReactLog.e(TAG, content);
        }
    }

    public static void setQYReactTraceInfo(String mBizId, QYReactTraceInfo info) {
        // Empty ids and null records are ignored without notice; an existing record for the id is
        // replaced.
        if (!TextUtils.isEmpty(mBizId) && info != null) {
            patchInfoMap.put(mBizId, info);
        }
    }

    public static QYReactTraceInfo getQYReactTraceInfo(String mBizId) {
        if (TextUtils.isEmpty(mBizId)) {
            return null;
        }
        QYReactTraceInfo patchInfo = patchInfoMap.get(mBizId);
        if (patchInfo == null) {
            QYReactTraceInfo created = new QYReactTraceInfo();
            // putIfAbsent settles races: if another thread inserted first, its record is returned
            // and this one is dropped, so all callers share one instance.
            patchInfo = patchInfoMap.putIfAbsent(mBizId, created);
            if (patchInfo == null) {
                patchInfo = created;
            }
        }
        return patchInfo;
    }
}
