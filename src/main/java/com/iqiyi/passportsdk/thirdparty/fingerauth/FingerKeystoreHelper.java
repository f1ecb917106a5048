/*
 * Manages one EC signing key pair in the Android keystore, stored under an alias built from the
 * current auth cookie. It generates the key with a server attestation challenge, exports the
 * certificate chain and public key as Base64, signs Base64 input, and deletes the key when a
 * signature cannot be initialised. Nothing is cached: every call reloads the keystore and rebuilds
 * the alias. Generation, export and signing must therefore all run while the same auth cookie is
 * current, or later lookups find no entry.
 */
package com.iqiyi.passportsdk.thirdparty.fingerauth;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import com.iqiyi.passportsdk.PassportVipHelper;
import com.iqiyi.passportsdk.utils.FingerprintPrefs;
import com.iqiyi.passportsdk.utils.Logger;
import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerKeystoreHelper {

    private static final String TAG = "FingerSelfKeytoreHelper---->";

    /**
     * 使用服务器下发的挑战值，在 AndroidKeyStore 中生成用于签名的 EC 密钥对
     */

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void generateFingerKey(String challenge) {
        // Every exception is only logged, so a caller cannot tell from this method whether
        // generation worked and has to check with hasFingerKey afterwards.
        try {
            // The challenge must be Base64 without line breaks; malformed input makes decode throw
            // IllegalArgumentException, which is caught below.
            byte[] bytes = Base64.decode(challenge, Base64.NO_WRAP);
            Calendar start = new GregorianCalendar();
            String alias = getKeyAlias();
            // Signing requires user authentication, and each authentication unlocks the key for 5
            // * 60 = 300 seconds. The attestation challenge puts the server bytes into the
            // attestation certificate chain that getCertificateChainJson exports.
            KeyGenParameterSpec build = new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_SIGN)
                    // 必须经过用户认证才能使用该密钥
                    .setUserAuthenticationRequired(true)
                    .setAttestationChallenge(bytes)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                    .setCertificateSubject(new X500Principal("CN=" + alias))
                    .setCertificateSerialNumber(BigInteger.valueOf(1337))
                    .setUserAuthenticationValidityDurationSeconds(5 * 60)
                    .setCertificateNotBefore(start.getTime())
                    .build();
            // The AndroidKeyStore provider keeps the generated pair under the alias from the spec,
            // so the returned KeyPair object is not needed.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(build);
            generator.generateKeyPair();
        } catch (IllegalArgumentException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "IllegalArgumentException: " + e.getMessage());
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "NoSuchAlgorithmException: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Logger.log(TAG, "InvalidAlgorithmParameterException: " + e.getMessage());
            ExceptionLogger.printStackTrace(TAG, e);
        } catch (ProviderException e) {
            Logger.log(TAG, "ProviderException: " + e.getMessage());
            ExceptionLogger.printStackTrace(TAG, e);
        }
    }

    /*
          获取证书链的 JSON，并进行 Base64 编码
         */
    public static String getCertificateChainJson() {
        // Any failure yields "" rather than null, so callers only need to test for an empty
        // string.
        KeyStore keyStore = getKeyStore();
        if (keyStore == null) {
            Logger.log(TAG, "getBase64PERMJsonString, keyStore == null");
            return "";
        }
        Certificate[] certificates = null;
        try {
            certificates = keyStore.getCertificateChain(getKeyAlias());
        } catch (KeyStoreException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "KeyStoreException : " + e.getMessage());
            return "";
        }
        // getCertificateChain returns null when the alias has no entry, for example after the auth
        // cookie has changed.
        if (certificates == null)
            return "";
        JSONObject jsonObject = new JSONObject();
        // Keys are the chain indices as strings; per the KeyStore contract, "0" is the key's own
        // certificate. A chain of three gives {"0":..., "1":..., "2":...}, each value being a
        // BEGIN/END CERTIFICATE block.
        for (int i = 0; i < certificates.length; i++) {
            Certificate certificate = certificates[i];
            try {
                byte[] encoded = certificate.getEncoded();
                String base64Encoded = encodeBase64(encoded);
                // The body is single-line Base64 (NO_WRAP) rather than wrapped lines, and the
                // lines are joined with "\n".
                jsonObject.put(String.valueOf(i), "-----BEGIN CERTIFICATE-----" + "\n"
                        + base64Encoded + "\n"
                        + "-----END CERTIFICATE-----");
            } catch (JSONException e) {
                ExceptionLogger.printStackTrace(TAG, e);
                Logger.log(TAG, "JSONException : " + e.getMessage());
                return "";
            } catch (CertificateEncodingException e) {
                ExceptionLogger.printStackTrace(TAG, e);
                Logger.log(TAG, "CertificateEncodingException : " + e.getMessage());
                return "";
            }
        }
        String jsonString = jsonObject.toString();//将JSONObject转换为其字符串表示形式
        byte[] jsonBytes = jsonString.getBytes();//按默认字符集编码
        // The whole JSON text is Base64-encoded again, so each certificate's DER bytes end up
        // Base64-encoded twice in the result.
        return encodeBase64(jsonBytes);
    }


    public static String getBase64PublicKey() {
        Certificate certificate = getCertificate2();
        if (certificate != null) {
            PublicKey publicKey = certificate.getPublicKey();
            // For a keystore EC key, getEncoded gives the X.509 SubjectPublicKeyInfo DER bytes,
            // which are returned as single-line Base64.
            byte[] encoded = publicKey.getEncoded();
            return encodeBase64(encoded);
        }
        Logger.log(TAG, "getBase64PublicKey failed");
        return "";
    }

    /*
        获取密钥对应的证书
     */
    private static Certificate getCertificate2() {
        // getPrivateKeyEntry runs twice, and each run reloads the keystore. When the entry is
        // missing, only the first run happens, so the pingback is sent once.
        if ((getPrivateKeyEntry()) != null)
            return (getPrivateKeyEntry()).getCertificate();
        else {
            Logger.log(TAG, "getCertificate == null");
            return null;
        }
    }

    private static String getKeyAlias() {
        // The alias depends on the current auth cookie, so a different logged-in session resolves
        // to a different alias and does not see this key.
        return "IQIYI_FINGER_" + PassportVipHelper.getAuthCookie();
    }

    private static KeyStore getKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An AndroidKeyStore instance must be loaded before use; load(null) takes no stream
            // and no password.
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "getKeyStore: KeyStoreException: " + e.getMessage());
        } catch (IOException | NoSuchAlgorithmException | CertificateException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "getKeyStore: " + e.getMessage());
        }
        return null;
    }

    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
        String alias = getKeyAlias();
        KeyStore.Entry keyStoreEntry = null;
        KeyStore keyStore = getKeyStore();
        if (keyStore != null)
            try {
                // AndroidKeyStore entries need no protection parameter, so null is passed; an
                // absent alias yields null.
                keyStoreEntry = keyStore.getEntry(alias, null);
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
                ExceptionLogger.printStackTrace(TAG, e);
                Logger.log(TAG, "getPrivateEntry:" + e.getMessage());
            }
        if (keyStoreEntry == null) {
            // Pingback 1 is sent on every miss, including the lookups made by hasFingerKey and
            // syncFingerState.
            PingbackSender.sendPingbackInt(1, "");
            Logger.log(TAG, "keyStoreEntry == null");
            return null;
        }
        // An entry of another type under this alias is treated as if there were no key.
        if (keyStoreEntry instanceof KeyStore.PrivateKeyEntry) {
            return ((KeyStore.PrivateKeyEntry) keyStoreEntry);
        } else {
            Logger.log(TAG, "getPrivateEntry == null");
            return null;
        }
    }

    private static PrivateKey getPrivateKey() {
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry();
        if (privateKeyEntry != null) {
            return privateKeyEntry.getPrivateKey();
        }
        Logger.log(TAG, "getPrivateKey failed");
        return null;
    }


    public static Signature createSignature() {
        Signature signature = null;
        try {
            signature = Signature.getInstance("SHA256withECDSA");
            // If there is no key entry, getPrivateKey returns null and that null is passed to
            // initSign.
            signature.initSign(getPrivateKey());
        } catch (NoSuchAlgorithmException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "NoSuchAlgorithmException : " + e.getMessage());
            deleteFingerKey();
        } catch (UserNotAuthenticatedException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "UserNotAuthenticatedException : " + e.getMessage());
        } catch (InvalidKeyException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "InvalidKeyException : " + e.getMessage());
            deleteFingerKey();
        }
        return signature;
    }

    public static boolean hasFingerKey() {
        // Each call reloads the keystore and sends pingback 1 when no key is found.
        return getPrivateKeyEntry() != null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isLockScreenSecure() {
        boolean success = false;
        try {
            // isDeviceSecure is true when a PIN, pattern or password protects the device. The
            // NullPointerException catch covers a missing app context, which leaves the result
            // false.
            KeyguardManager keyguardManager = (KeyguardManager) PassportSdkFacade.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager != null)
                success = keyguardManager.isDeviceSecure();
        } catch (NullPointerException e) {
            Logger.log(TAG, "isDeviceSecure : " + e.getMessage());
        }
        return success;
    }


    // 签名初始化失败时删除密钥
    private static void deleteFingerKey() {
        KeyStore keyStore = getKeyStore();
        String alias = getKeyAlias();
        if (keyStore != null) {
            try {
                // The alias is checked first so that only an existing entry is deleted; a failure
                // is only logged.
                if (keyStore.containsAlias(alias)) {
                    keyStore.deleteEntry(alias);
                }
            } catch (KeyStoreException e) {
                ExceptionLogger.printStackTrace(e);
            }
        }
    }

    public static String signBase64Data(String data) {
        try {
            // The input must be Base64 without line breaks. The result is the Base64 of the
            // DER-encoded ECDSA signature, or "" on SignatureException.
            byte[] dataBase64 = Base64.decode(data, Base64.NO_WRAP);
            Signature signature = createSignature();
            signature.update(dataBase64);
            byte[] sign = signature.sign();
            return encodeBase64(sign);
        } catch (SignatureException e) {
            ExceptionLogger.printStackTrace(TAG, e);
            Logger.log(TAG, "getBase64SignData SignatureException : " + e.getMessage());
        }
        return "";
    }

    private static String encodeBase64(byte[] source) {
        // NO_WRAP keeps the output on one line, which the PEM blocks and the request values rely
        // on.
        return Base64.encodeToString(source, Base64.NO_WRAP);
    }


    /**
     * 进行私有 keystore 方案的指纹登录状态一致性检测
     *
     * @return 指纹类型为 1 或 2 时返回 true；使用私有 keystore 且本地存在密钥时返回 true；否则返回 false
     */
    public static boolean syncFingerState() {
        // Types 1 and 2 return true without checking the keystore. For any value other than 0, 1
        // or 2, the stored setting and the key decide. For example, with type 3, the self-keystore
        // setting on and no key present, the local finger registration is reset and the method
        // returns false.
        int fingerType = FingerprintPrefs.getFingerType();
        if (fingerType == 0) {
            return false;
        }
        if (fingerType == 1 || fingerType == 2) {
            return true;
        }
        boolean usePrivateKeystore = PassportSpHelper.isUseSelfFingerKeystore();
        boolean hasPrivateKeystore = hasFingerKey();
        if (usePrivateKeystore && !hasPrivateKeystore) {
            FingerLoginHelper2.resetFingerLogin();
        }
        return usePrivateKeystore && hasPrivateKeystore;
    }
}
