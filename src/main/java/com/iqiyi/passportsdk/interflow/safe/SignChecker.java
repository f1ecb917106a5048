/*
 * Keeps the process-wide table of authorized callers, which maps a package name to a CallerInfo
 * holding its icon and signature MD5. The table is persisted as an AES-encrypted JSON array
 * through PB.basecore() file storage under a single key. setAuthorizedCallers replaces the table
 * and rewrites the cache, loadAuthorizedCallers restores it from the cache, and
 * addAuthorizedCaller inserts one entry and then rewrites the cache from the whole table. The
 * class also computes a package's signing-certificate MD5 as lowercase hex and holds the skip flag
 * used by the checks here and in QYSignChecker.
 */
package com.iqiyi.passportsdk.interflow.safe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.utils.PassportLog;

import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签名校验
 */
public class SignChecker {
    /**
     * When true, checkIqiyiSign and QYSignChecker.checkCallerPackageSign return true without any
     * lookup.
     */
    private static boolean skipCheckSign = false;
    // 存储已认证的调用者列表清单
    final static ArrayMap<String, CallerInfo> AUTHORIZED_CALLERS = new ArrayMap<>();

    public static CallerInfo getCallerInfo(String pkg) {
        return AUTHORIZED_CALLERS.get(pkg);
    }

    /**
     * 设置已认证的调用者，写入内存并加密缓存到本地
     */
    public static void setAuthorizedCallers(JSONArray authorizedArray) {
        // A null array changes neither the table nor the cache.
        setAuthorizedCallersToMemory(authorizedArray);
        saveAuthorizedCallersToFile(authorizedArray);
    }

    /**
     * 从本地缓存加载已认证的调用者列表
     */
    static void loadAuthorizedCallers() {
        String cache = PB.basecore().getStringFromFile("INTERFLOW_KEY_AUTHORIZED_CALLERS", null);
        if (TextUtils.isEmpty(cache)) {
            PassportLog.d("SignChecker", "loadAuthorizedCallers failed , local disk cache is empty");
            return;
        }
        try {
            // Decryption uses the default IV and the device-derived key, so a cache written under
            // a different model or SDK level yields null and the table stays as it was.
            String authorizedCallers = DataEncryptor.decrypt(cache);
            if (TextUtils.isEmpty(authorizedCallers)) {
                PassportLog.d("SignChecker", "loadAuthorizedCallers failed , decrypt result is empty");
                return;
            }
            setAuthorizedCallersToMemory(new JSONArray(authorizedCallers));
            PassportLog.d("SignChecker", "loadAuthorizedCallers success");
        } catch (JSONException e) {
            PassportLog.d("SignChecker", "loadAuthorizedCallers:%s", e.getMessage());
        }
    }

    private static void saveAuthorizedCallersToFile(JSONArray data) {
        if (data == null) {
            return;
        }
        // If encryption fails, the null it returns is passed on to saveStringToFile unchanged.
        String encrypted = DataEncryptor.encrypt(data.toString());
        PB.basecore().saveStringToFile("INTERFLOW_KEY_AUTHORIZED_CALLERS", encrypted);
    }

    private static void setAuthorizedCallersToMemory(JSONArray data) {
        // 将已认证的调用者写入内存的Map
        if (data == null) {
            return;
        }
        // The table is cleared before parsing, so an empty array empties it, and an item that is
        // not an object is skipped while the rest still load.
        AUTHORIZED_CALLERS.clear();
        if (data.length() == 0) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = null;
            try {
                item = data.getJSONObject(i);
            } catch (JSONException e) {
                PassportLog.d("SignChecker", "setAuthorizedCallersToMemory:%s", e.getMessage());
            }
            if (item != null) {
                // optString gives "" for a missing field, so an item without pkgName is stored
                // under the empty key.
                String pkgName = item.optString("pkgName");
                String appIcon = item.optString("appIcon");
                String apkSign = item.optString("apkSign");
                CallerInfo callerInfo = new CallerInfo();
                callerInfo.icon = appIcon;
                callerInfo.sign = apkSign;
                AUTHORIZED_CALLERS.put(pkgName, callerInfo);
            }
        }
    }


    /**
     * 添加一个调用者。
     * 正常业务请用{@link SignChecker#setAuthorizedCallers(JSONArray)}
     *
     * @param pkg  包名
     * @param sign 签名
     */
    public static void addAuthorizedCaller(String pkg, String sign) {
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.sign = sign;
        // Replaces any existing entry for pkg and leaves its icon null.
        AUTHORIZED_CALLERS.put(pkg, callerInfo);
        // Rewrites the cache from the full table; the table is non-empty after the put, so the
        // array passed here is never null.
        saveAuthorizedCallersToFile(callers2JsonArray());
    }

    private static JSONArray callers2JsonArray() {
        int size = AUTHORIZED_CALLERS.size();
        // A null result makes saveAuthorizedCallersToFile do nothing, which leaves the old cache
        // in place.
        if (size <= 0) {
            return null;
        }
        JSONArray ret = new JSONArray();
        for (Map.Entry<String, CallerInfo> item : AUTHORIZED_CALLERS.entrySet()) {
            if (item == null) {
                continue;
            }
            JSONObject o = new JSONObject();
            CallerInfo value = item.getValue();
            try {
                o.put("pkgName", item.getKey());
                o.put("apkSign", value.sign);
                // org.json's put with a null value drops the key, so an entry added by
                // addAuthorizedCaller is written without appIcon and reads back as "".
                o.put("appIcon", value.icon);
                ret.put(o);
            } catch (JSONException e) {
                PassportLog.d("SignChecker", "callers2JsonArray:%s", e.getMessage());
            }
        }
        return ret;
    }

    /**
     * 检查当前使用的是不是爱奇艺的应用
     * 签名是：846b46b26f2d9572124e4cfd778e8774
     */
    public static boolean checkIqiyiSign(Context context) {
        if (isSkipCheckSign()) {
            return true;
        }
        final String QIYIGUO_PKG_NAME = InterflowConstants.QIYI_PACKAGE_NAME;
        final String SIGN_IQIYI = "846b46b26f2d9572124e4cfd778e8774";
        // An app that is not installed yields a null signature and therefore false.
        return SIGN_IQIYI.equals(getPackageSign(context, QIYIGUO_PKG_NAME));
    }

    /**
     * 获取指定包名的签名MD5
     *
     * @param packageName 包名
     * @return 签名MD5
     */
    public static String getPackageSign(Context context, String packageName) {
        String packageSign = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Only the first signing certificate is hashed; a missing package throws, which is
            // logged and returns null.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures.length > 0) {
                packageSign = md5(packageInfo.signatures[0].toByteArray());//转md5
            }
        } catch (Exception e) {
            PassportLog.d("SignChecker", "getPackageSign:%s", e.getMessage());
        }
        return packageSign;
    }

    private static String md5(byte[] content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(content);
            byte[] b = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                // Single-digit bytes are zero-padded, so the 16-byte digest always becomes 32
                // lowercase hex characters.
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & b[i]));
                }
            }
            return hexString.toString();
        } catch (Exception e) {
            PassportLog.d("SignChecker", "md5:%s", e.getMessage());
        }
        return null;
    }

    public static boolean isSkipCheckSign() {
        return skipCheckSign;
    }

    public static void setSkipCheckSign(boolean skipCheckSign) {
        SignChecker.skipCheckSign = skipCheckSign;
    }
}
