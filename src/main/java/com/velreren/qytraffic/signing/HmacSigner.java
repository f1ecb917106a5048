/*
 * Computes an HMAC-SHA1 of the data with the given key and returns the result passed through
 * Encoder.encode. If the algorithm is missing, the key is rejected, or the Mac throws
 * IllegalStateException, the error is reported and an empty string comes back.
 */
package com.velreren.qytraffic.signing;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import com.velreren.qytraffic.basewrapper.ErrorReporter;

/**
 * HmacSha1签名
 */
public class HmacSigner {

    public static String sign(byte[] data, byte[] key) {
        try {
            SecretKey secretKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            byte[] rawHmac = mac.doFinal(data);
            return Encoder.encode(rawHmac);
        } catch (NoSuchAlgorithmException | InvalidKeyException | IllegalStateException e) {
            ErrorReporter.report(e);
        }

        return "";
    }
}
