/*
 * Process-wide holder of the interflow request that opened the login UI. fillFromIntent copies the
 * caller's version, package and request key, plus optional entry and agent type, from the
 * launching Intent into the single instance. Other code then reads that data through the public
 * fields.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.psdk.base.utils.StringUtils2;

public class LoginUiSession {

    public int interflowVersion;
    public String packageName;
    public long requestKey;
    public String entryName;
    public String agentType;
    public boolean needCheckIqiyiAuth;

    private LoginUiSession() {
    }

    public static LoginUiSession getInstance() {
        return LoginUiSession.Holder.INSTANCE;
    }

    @Override
    public String toString() {
        // Leaves out agentType and needCheckIqiyiAuth.
        return "LoginUISession{" +
                "interflowVersion=" + interflowVersion +
                ", packageName='" + packageName + '\'' +
                ", requestKey=" + requestKey +
                ", entryName='" + entryName + '\'' +
                '}';
    }

    /**
     * Validates before writing anything. A null Intent, version 0, an empty package or request id
     * 0 returns false and leaves the previous values untouched. Entry and agent type may be null.
     */
    public boolean fillFromIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        int interflowVersion = StringUtils2.getIntExtra(intent, "EXTRA_INTERFLOW_VERSION", 0);
        if (interflowVersion == 0) {
            return false;
        }
        String packageName = StringUtils2.getStringExtra(intent, "EXTRA_INTERFLOW_PACKAGE");
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        long requestKey = StringUtils2.getLongExtra(intent, "EXTRA_INTERFLOW_REQUEST_ID", 0L);
        if (requestKey == 0) {
            return false;
        }
        this.interflowVersion = interflowVersion;
        this.packageName = packageName;
        this.requestKey = requestKey;
        this.entryName = StringUtils2.getStringExtra(intent, "EXTRA_INTERFLOW_ENTRY");
        this.agentType = StringUtils2.getStringExtra(intent, "EXTRA_INTERFLOW_AGENTTYPE");
        this.needCheckIqiyiAuth = StringUtils2.getBooleanExtra(intent, "KEY_NEED_CHECK_IQIYI_AUTH", false);
        return true;
    }

    private static class Holder {
        /**
         * Created on the first getInstance call, when the JVM initializes Holder.
         */
        private static LoginUiSession INSTANCE = new LoginUiSession();
    }
}
