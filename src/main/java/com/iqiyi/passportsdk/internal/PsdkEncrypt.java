/*
 * Builds passport request URLs and RSA-encrypts data. getImgVcodeUrl assembles an image captcha
 * URL from device and login identifiers and passes it through PBEncrypt.appendEncrypParams.
 * encrypt feeds the modulus from PB.getter() and exponent 65537 into encryptData, which runs raw
 * RSA with no padding and Base64-encodes the result. getQrcodeURI builds a QR image URL whose salt
 * is an MD5 over a fixed prefix plus the encoded data.
 */
package com.iqiyi.passportsdk.internal;

import com.iqiyi.psdk.base.PassportSdkFacade;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.internal.PBEncrypt;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PBUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PsdkEncrypt {
    /**
     * Decimal text that encrypt parses into a BigInteger.
     */
    private final static String DEFAULT_EXPONENT = "65537";//指数

    /**
     * 返回图形验证码的URL
     */
    public static String getImgVcodeUrl(boolean isStatic) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://passport.example/apis/register/vcode.action?");
        sb.append("width=180");
        sb.append("&height=50");
        sb.append("&agenttype=" + PB.getter().getAgentType());
        sb.append("&ptid=" + PB.getter().getPtid());
        // The millisecond timestamp makes each generated URL different.
        sb.append("&timestamp=" + System.currentTimeMillis());
        sb.append("&QC005=" + PBLoginMgr.getInstance().getQC005());
        sb.append("&static=" + (isStatic ? "1" : "0"));
        sb.append("&device_id=" + PB.getter().getDeviceId());
        sb.append("&dfp=" + PassportSdkFacade.getPassportProfile().getDfp());
        // Only fromSDK is URL-encoded here; the other values are appended as they are.
        sb.append("&fromSDK=" + PBUtils.encoding(PBUtils.getFromSDK()));
        return PBEncrypt.appendEncrypParams(sb.toString());
    }

    /**
     * 使用RSA私钥加密，模式是RSA/ECB/NoPadding
     *
     * @param data    要加密的内容
     * @param modulus 模
     * @param exp     指数
     */
    public static String encryptData(String data, BigInteger modulus, BigInteger exp) {
        try {
            byte[] publicEncryptData = data.getBytes("UTF-8");
            // With NoPadding, input longer than the modulus fails with IllegalBlockSizeException,
            // which is caught below and gives null.
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, exp);
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] bytes = cipher.doFinal(publicEncryptData);
            // NO_WRAP keeps the Base64 output on a single line.
            return new String(Base64.encode(bytes, Base64.NO_WRAP), "UTF-8");
        } catch (NoSuchAlgorithmException e) {//获取不到RSA密钥算法
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        } catch (InvalidKeyException e) {//密钥错误
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        } catch (NoSuchPaddingException e) {//填充方式不匹配
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        } catch (BadPaddingException e) {//坏的填充方式
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        } catch (UnsupportedEncodingException e) {//不支持编码
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        } catch (InvalidKeySpecException e) {//密钥格式错误
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        } catch (IllegalBlockSizeException e) {//非法块size
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        } catch (ArrayIndexOutOfBoundsException e) {//数组访问越界
            PassportLog.d("PsdkEncrypt", "encryptData:%s", e.getMessage());
        }
        // Reached only after one of the listed exceptions; any other runtime exception, such as a
        // NullPointerException for null data, propagates.
        return null;
    }

    /**
     * 使用RSA私钥加密，失败时返回空串
     */
    public static String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        // The modulus must be a decimal string; otherwise a NumberFormatException propagates from
        // here, since nothing catches it.
        BigInteger m = new BigInteger(PB.getter().getRSAModulus());
        BigInteger e = new BigInteger(DEFAULT_EXPONENT);
        String encryptData = encryptData(data, m, e);
        // Failure is reported as "" rather than null, so callers see the same empty result for
        // empty input and for failed encryption.
        if (TextUtils.isEmpty(encryptData)) {
            return "";
        }
        return encryptData;
    }

    /**
     * @param data    需要转二维码的内容
     * @param dataCRC 二维码的宽度
     * @return 二维码图片的Uri
     */
    public static Uri getQrcodeURI(String data, String dataCRC) {
        data = PBUtils.encoding(data);
        // The salt is hashed over the URL-encoded form of data, not the raw text.
        String crc32 = PBUtils.md5("35f4223bb8f6c8638dc91d94e9b16f5" + data);
        // dataCRC is placed in the width parameter as given, without encoding.
        String uri = "https://qrcode.images.example/qrcoder?data=" + data + "&salt=" + crc32 + "&width=" + dataCRC;
        return Uri.parse(uri);
    }
}
