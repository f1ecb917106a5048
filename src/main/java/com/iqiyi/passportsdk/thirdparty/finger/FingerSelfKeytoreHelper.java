/*
 * Manages one EC signing key pair per user in the Android Keystore, under an alias built from the
 * uid saved at the last logout. generateKey creates the pair with an attestation challenge and
 * requires user authentication. The other methods look the entry up by that alias to export the
 * public key, export the certificate chain as base64 JSON of PEM strings, or sign server data with
 * ECDSA. Lookups catch and log exceptions and fall back to null, an empty string or false instead
 * of throwing.
 */
package com.iqiyi.passportsdk.thirdparty.finger;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import androidx.annotation.RequiresApi;
import android.util.Base64;

import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.psdk.base.utils.PassportLog;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerSelfKeytoreHelper {
    private final static String TAG = "FingerSelfKeytoreHelper---->";


    /**
     * The challenge is base64 without line wraps and ends up in the key's attestation certificate.
     * Failures are only logged, so callers can learn whether a key exists only through
     * hasUserPrivateKey.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void generateKey(String challenge) {
        try {
            byte[] challengeB = Base64.decode(challenge, Base64.NO_WRAP);
            Calendar start = new GregorianCalendar();
            Calendar end = new GregorianCalendar();
            end.add(Calendar.YEAR, 1);
            String keyAlias = getKeyAlias();
            // Signing is allowed only within 300 s (5 × 60) of a user authentication, and the
            // certificate is valid from now for one year.
            KeyGenParameterSpec spec =
                    new KeyGenParameterSpec.Builder(
                            keyAlias,
                            KeyProperties.PURPOSE_SIGN
                    )
                            .setUserAuthenticationRequired(true)
                            .setAttestationChallenge(challengeB)
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setCertificateSubject(new X500Principal(
                                            "CN=" + keyAlias
                                    )
                            )
                            .setCertificateSerialNumber(BigInteger.valueOf(1337))
                            .setUserAuthenticationValidityDurationSeconds(5 * 60).setCertificateNotBefore(
                                    start.getTime()
                            )
                            .setCertificateNotAfter(
                                    end.getTime()
                            )
                            .build();
            // Uses EC keys from the AndroidKeyStore provider; generateKeyPair stores the pair
            // under the alias, so its return value is not kept.
            KeyPairGenerator keyPairGenerator =
                    KeyPairGenerator.getInstance(
                            KeyProperties.KEY_ALGORITHM_EC,
                            "AndroidKeyStore"
                    );
            keyPairGenerator.initialize(spec);
            keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
    }


    private static KeyStore getKeyStore() {
        try {
            // Load the Android Keystore
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore is opened with load(null). On failure null is returned, and a
            // caller's getEntry then throws into its own catch, which yields null.
            keyStore.load(null);

            return keyStore;
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return null;
    }

    private static PrivateKey getPrivateKey() {
        try {
            return getPrivateEntry().getPrivateKey();
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return null;
    }

    public static String getBase64PublicKey() {
        try {
            // Returns the X.509-encoded public key from the entry's certificate, or "" when there
            // is no entry.
            return base64WithNoWrap(getCertificate().getPublicKey().getEncoded());
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return "";
    }

    private static String base64WithNoWrap(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static Certificate getCertificate() {
        try {
            return getPrivateEntry().getCertificate();
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return null;
    }

    private static KeyStore.PrivateKeyEntry getPrivateEntry() {
        try {
            String keyAlias = getKeyAlias();
            // Returns null for a missing alias or for an entry that is not a private key entry.
            KeyStore.Entry keyEntry = getKeyStore().getEntry(keyAlias, null);
            KeyStore.PrivateKeyEntry key;
            if (keyEntry == null) {
                return null;
            }

            if (!(keyEntry instanceof KeyStore.PrivateKeyEntry)) {
                return null;
            } else {
                key = (KeyStore.PrivateKeyEntry) keyEntry;
            }
            return key;
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * The alias is "IQIYI_FINGER_" plus the last logged-out uid; by string concatenation a null
     * uid gives the suffix "null".
     */
    private static String getKeyAlias() {
        String uid = PassportUtil.getLastUserIdWhenLogout();
        String keyAlias = "IQIYI_FINGER_" + uid;
        return keyAlias;
    }

    public static String getBase64PERMJsonString() {
        try {
            // Each certificate of the chain, starting with the key's own, is wrapped as PEM and
            // stored under its index ("0", "1", …). The JSON text is then base64-encoded. A
            // certificate whose JSON insertion fails is skipped and the rest continue.
            java.security.cert.Certificate[] certificateChain = getKeyStore().getCertificateChain(getKeyAlias());
            JSONObject objectList = new JSONObject();
            for (int i = 0; i < certificateChain.length; i++) {
                try {
                    byte[] certificateByte = certificateChain[i].getEncoded();
                    String base64Cert = base64WithNoWrap(certificateByte);
                    String addSuffixAndPrifix = "-----BEGIN CERTIFICATE-----\n" + base64Cert + "\n-----END CERTIFICATE-----";
                    objectList.put(String.valueOf(i), addSuffixAndPrifix);
                } catch (JSONException e) {
                    PassportLog.d(TAG, e.getMessage());
                }
            }
            String jsonString = objectList.toString();
            byte[] jsonByte = jsonString.getBytes();
            String base64Json = base64WithNoWrap(jsonByte);
            return base64Json;
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return "";
    }

    public static String getBase64SignData(String signBase64) {
        try {
            // Decodes the base64 input, signs it with SHA256withECDSA using the stored private
            // key, and returns the signature as unwrapped base64. Any failure, including a key not
            // recently authenticated, yields "".
            byte[] signByte = Base64.decode(signBase64, Base64.NO_WRAP);
            Signature s = getSign();
            s.update(signByte);
            byte[] signedData = s.sign();
            return base64WithNoWrap(signedData);
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * If getInstance fails this returns null; if initSign fails it returns an uninitialised
     * Signature, on which update or sign throws.
     */
    public static Signature getSign() {
        Signature s = null;
        try {
            s = Signature.getInstance("SHA256withECDSA");
            s.initSign(getPrivateKey());
        } catch (Exception e) {
            PassportLog.d(TAG, e.getMessage());
        }

        return s;
    }

    /**
     * Checks only that a private key entry exists under the current alias, not whether it can sign
     * now.
     */
    public static boolean hasUserPrivateKey() {
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateEntry();
        return privateKeyEntry != null;
    }
}
