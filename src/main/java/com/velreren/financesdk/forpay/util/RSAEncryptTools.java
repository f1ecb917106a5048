/*
 * Turns sensitive request data into opaque strings. encrypt runs a password through raw RSA keyed
 * from the host's RSA key string and returns Base64. encrypParams joins a sorted parameter map
 * into a query string and passes it to Protect.getQdsc. The cipher's checked failures are logged
 * and become null or "".
 */
package com.velreren.financesdk.forpay.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.velreren.Protect;
import com.iqiyi.basepay.log.DbLog;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAEncryptTools {

    /**
     * No padding is added, so the UTF-8 bytes act as one big-endian number that must stay below
     * the modulus. Longer input makes doFinal throw, and for the caught types the result is null.
     */
    private static String encryptData( String data, BigInteger keyMod, BigInteger key ) {
        byte[] input = null;
        try {
            input = data.getBytes("UTF-8");
            RSAPrivateKeySpec privatekeySpec = new RSAPrivateKeySpec(keyMod, key);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = factory.generatePrivate(privatekeySpec);
            Cipher cipher=Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] bAll = cipher.doFinal(input);
            // NO_WRAP keeps the Base64 on one line with no trailing newline.
            return new String(Base64.encode(bAll, Base64.NO_WRAP), "UTF8");
        } catch (NoSuchAlgorithmException e) {
            DbLog.e(e);
            return null;
        } catch (InvalidKeyException e) {
            DbLog.e(e);
            return null;
        } catch (NoSuchPaddingException e) {
            DbLog.e(e);
            return null;
        } catch (BadPaddingException e) {
            DbLog.e(e);
            return null;
        } catch (UnsupportedEncodingException e) {
            DbLog.e(e);
            return null;
        } catch (InvalidKeySpecException e) {
            DbLog.e(e);
            return null;
        } catch (IllegalBlockSizeException e) {
            DbLog.e(e);
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            DbLog.e(e);
            return null;
        }
    }

    public static String encrypt(String password) {
        if( TextUtils.isEmpty(password)) {
            return "";
        }
        // The host key string is parsed as a decimal modulus, with 65537 as the exponent. An empty
        // or non-numeric key string makes new BigInteger throw NumberFormatException, which
        // nothing here catches.
        String encodedPassword = encryptData(password, new BigInteger(PayBaseInfoUtils.getRSAKey()), new BigInteger("65537"));
        // A null from encryptData becomes "", so callers test for only one empty result.
        if (TextUtils.isEmpty(encodedPassword)) {
            return "";
        }
        return encodedPassword;
    }

    public static String encrypParams(Context context, TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entry = params.entrySet();
        for (Map.Entry<String, String> en : entry) {
            String key = en.getKey();
            String pValue = en.getValue();
            // A TreeMap iterates by ascending key, so {b=2, a=1, c=""} becomes "a=1&b=2"; empty
            // values are skipped with their keys.
            if (TextUtils.isEmpty(pValue)) continue;
            String pValueRegex = pValue;
            sb.append(key).append("=").append(pValueRegex).append("&");
        }
        // At least one non-empty value is required: with none the builder is empty, and
        // deleteCharAt(-1) throws.
        sb.deleteCharAt(sb.length()-1);
        try {
            return getQdsc(context, sb.toString());
        } catch (Error e) {
            DbLog.e(e);
            return "";
        }
    }


    /**
     * 使用 getQdsc 对敏感数据进行加密并返回加密数据
     *
     * @param context: Context
     * @param string: 待加密的数据
     */
    public static String getQdsc(Object context, String string) {
        // The argument is cast to Context, so any other object throws ClassCastException.
        return Protect.getQdsc((Context) context, string);
    }

}
