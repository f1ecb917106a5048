package ol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.iqiyi.pui.lite.AbstractSmsLoginUi;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * The SMS code heard for a phone while its sign-in page listens (auto-fill), kept for a second
 * attempt with the same number, and the app's SMS token that a code message carries so that it
 * reaches this app (the first 11 characters of the Base64 SHA-256 of "package signature").
 */
public class SmsCodeCache {
    private static final SmsCodeCache INSTANCE = new SmsCodeCache();

    private String phone;
    private String code;
    private WeakReference<AbstractSmsLoginUi> listener;

    private SmsCodeCache() {
    }

    public static SmsCodeCache getInstance() {
        return INSTANCE;
    }

    /** The code heard for this phone, or null. */
    public String getCachedCode(String phone) {
        if (phone == null || !phone.equals(this.phone)) {
            return null;
        }
        return code;
    }

    /** The page hears the codes for this phone from now on; a code of another phone is dropped. */
    public void startListen(AbstractSmsLoginUi page, String phone) {
        if (phone == null || !phone.equals(this.phone)) {
            code = null;
        }
        this.phone = phone;
        listener = new WeakReference<>(page);
    }

    /** The app's SMS token, or null when the app's signature cannot be read. */
    public String getSmsToken(Context context) {
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((packageName + " " + signatures[0].toCharsString()).getBytes(StandardCharsets.UTF_8));
            byte[] hash = Arrays.copyOfRange(digest.digest(), 0, 9);
            return Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
        } catch (Exception e) {
            return null;
        }
    }

    /** Drops the heard code (it was used or refused). */
    public void clear() {
        code = null;
    }

    /** The page stops listening. */
    public void release() {
        listener = null;
    }
}
