package com.velreren.baselib.privacy.ctx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.velreren.baselib.privacy.PrivacyApi;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * The privacy-safe context values other parts read (location, device token, channel, region) and
 * the encoding of privacy values kept on disk: stored values are AES-encrypted with a key made
 * from the app's package name, so another app's copy of the file does not read them.
 */
public class PrivacyContext {
    /** Version of this context layer, sent along with location values. */
    private static final int VERSION = 1;

    private PrivacyContext() {
    }

    public static int getVersion() {
        return VERSION;
    }

    /** Last known location "latitude,longitude" (system provider); "" when there is none. */
    public static String getLocation(Context context) {
        return context == null ? "" : PrivacyApi.getPhGps(context);
    }

    /** Location from the map SDK's locator, same form; "" when there is none. */
    public static String getBaiduLocation(Context context) {
        return context == null ? "" : PrivacyApi.getPhBdGps(context);
    }

    public static String getSdkName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The app's version code; 0 when unknown. */
    @SuppressWarnings("deprecation")
    public static int getSdkVersionCode() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info != null ? info.versionCode : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getBuildChannel(Context context) {
        return QyContext.getAppChannelKey();
    }

    /** The device's id token (the app's device id). */
    public static String getDeviceToken(Context context) {
        return QyContext.getQiyiId(context);
    }

    /** The platform id of this client as a number; 0 when it is not one. */
    public static int getPid() {
        try {
            return Integer.parseInt(PlatformUtil.getPlatformId(QyContext.getAppContext()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The area the app runs for, as the area-mode code. */
    public static String getRegion(Context context) {
        return ModeContext.getAreaModeCode();
    }

    public static String encodeValue(Context context, String value) {
        return encrypt(context, value);
    }

    public static String decodeValue(Context context, String value) {
        return decrypt(context, value);
    }

    /** value AES-encrypted and Base64-encoded; "" for an empty value or on failure. */
    public static String encrypt(Context context, String value) {
        if (context == null || TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context));
            byte[] out = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    /** The text {@link #encrypt} made; "" for an empty or foreign value. */
    public static String decrypt(Context context, String value) {
        if (context == null || TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(context));
            byte[] out = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    private static SecretKeySpec key(Context context) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
