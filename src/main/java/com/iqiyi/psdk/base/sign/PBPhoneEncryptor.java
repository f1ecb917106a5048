/*
 * Signs request parameters and encrypts single values for passport requests. Signing builds a
 * dash-joined qd_sg token and adds it to the parameters. It then asks ProtectWrapper for qd_sc
 * over the key-sorted, URL-decoded parameters and, in the GET and map forms, for qd_sf over the
 * whole string including qd_sc. encryptRsa is a separate path: raw RSA over UTF-8 bytes with the
 * profile's modulus, Base64-encoded.
 */
package com.iqiyi.psdk.base.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.iqiyi.psdk.base.PassportSdkFacade;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.iqiyi.psdk.base.utils.PassportLog;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.acg.runtime.baseutils.Md5Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;

public class PBPhoneEncryptor
{
    private static final String TAG = "HttpParamsEncrypt--->";

    /**
     * Shorthand for appendSignatureForGet with qd_sg included.
     */
    public static String signUrl(String url)
    {
        return appendSignatureForGet(url, true);
    }


    public static String encryptRsa(String param)
    {
        if (TextUtils.isEmpty(param))
        {
            return "";
        }
        // The profile's modulus is parsed as a base-10 string and paired with the fixed exponent
        // 65537; a null from rsaEncrypt becomes "", so callers get "" rather than null on failure.
        String rsaString = rsaEncrypt(param, new BigInteger(
                PassportSdkFacade.getPassportProfile().getRsaModulus()),
                new BigInteger("65537"));

        if (TextUtils.isEmpty(rsaString))
        {
            rsaString = "";
        }

        return rsaString;
    }

    private static String computeQdsc(String queryString)
    {
        String encryptParam = "";
        try
        {
            PassportLog.logPassport(TAG, queryString);
            encryptParam = ProtectWrapper.getQdsc(QyContext.getAppContext(), queryString);
        }
        catch(Throwable e)
        {
            ExceptionLogger.printStackTrace(e);
        }

        //统计ProtectWrapper.getQdsc接口是否返回qd_sc
        if(StringUtils2.isBlank(encryptParam))
        {
            // Reached both when getQdsc throws and when it returns a blank value; the blank value
            // is still returned, so callers append an empty qd_sc.
            PingbackSender.sendPassportPingback("", "sc_np");
        }

        return encryptParam;

    }

    private static String computeSortedQdsc(String urlParam)
    {
        if(StringUtils2.isBlank(urlParam))
        {
            // A blank query is returned as is, without calling ProtectWrapper or sending a
            // pingback.
            return urlParam;
        }

        // Sorting by key with a TreeMap makes qd_sc independent of parameter order, and a repeated
        // key keeps its last value; for example "b=2&a=x%20y" is hashed as "a=x y&b=2".
        TreeMap<String, String> sortByKey = new TreeMap<String, String>();
        String[] params = urlParam.split("&");
        for (int i = 0, count = params.length; i < count; i++)
        {
            int equalAt = params[i].indexOf("=");
            int equalPlus = equalAt + 1;
            int pramSize = params[i].length();
            // Pieces without '=' are dropped; "a=" is kept with an empty value, because equalPlus
            // then equals pramSize.
            if (equalAt == -1 || equalPlus > pramSize)
                continue;
            String key = params[i].substring(0, equalAt);
            String value = StringUtils2.urlDecode(params[i].substring(equalPlus, pramSize));
            sortByKey.put(key, value);
        }

        StringBuilder sig = new StringBuilder();
        Set<Map.Entry<String, String>> entrySet2 = sortByKey.entrySet();
        Iterator<Map.Entry<String, String>> iterator2 = entrySet2.iterator();
        while (iterator2.hasNext())
        {
            Map.Entry<String, String> entery = iterator2.next();
            String key = entery.getKey();
            String value = entery.getValue();
            sig.append(key).append("=").append(value).append("&");
        }

        sig.deleteCharAt(sig.length() - 1);
        String sigStr = sig.toString();

        PassportLog.logPassport(TAG, "getQdScBySortParams: " + sigStr);

        return computeQdsc(sigStr);
    }

    public static String computeQdSf(String data)
    {
        if (StringUtils2.isBlank(data))
        {
            return "";
        }

        String encpryParams = "";

        try
        {
            long curTime = System.currentTimeMillis();
            // ProtectWrapper gets 0L and the current time in milliseconds along with the data; any
            // Throwable leaves the result "".
            encpryParams = ProtectWrapper.getQdSf(PassportSdkFacade.getAppContext(), 0L, data, curTime);
        }
        catch(Throwable e)
        {
            ExceptionLogger.printStackTrace(e);
        }

        return encpryParams;
    }


    public static String encodeParam(String originParam)
    {
        return Md5Utils.md5(originParam);
    }

    public static String appendSignatureForGet(String url, boolean secure)
    {
        // must urlEncode
        final String sigParam = StringUtils2.urlEncode(buildSignString());
        int split = url.indexOf('?');
        if (split < 0)
        {
            url = url + "?";
            split = url.length() - 1;
        }
        split++;
        String urlPrefix = url.substring(0, split);
        String params = url.substring(split);
        // Values stay URL-encoded here, and only computeSortedQdsc decodes its copy. The rebuilt
        // query follows HashMap iteration order, not the original order, and an existing qd_sg in
        // the URL is replaced when secure is true.
        Map<String, String> map = new HashMap<String, String>();
        String[] temp = params.split("&");
        for (int i = 0, count = temp.length; i < count; i++)
        {
            int equalAt = temp[i].indexOf("=");
            int equalPlus = equalAt + 1;
            int pramSize = temp[i].length();
            if (equalAt == -1 || equalPlus > pramSize)
                continue;

            String key = temp[i].substring(0, equalAt);
            String value = temp[i].substring(equalPlus, pramSize);
            map.put(key, value);
        }

        if (secure)
        {
            map.put("qd_sg", sigParam);
        }
        StringBuilder sig = new StringBuilder();
        Set<Entry<String, String>> set = map.entrySet();
        Iterator<Entry<String, String>> it = set.iterator();
        while (it.hasNext())
        {
            Entry<String, String> entry = it.next();
            final String key = entry.getKey();
            final String value = entry.getValue();
            sig.append(key).append("=").append(value).append("&");
        }
        sig.deleteCharAt(sig.length() - 1);
        String paramStr = sig.toString();
        // qd_sc is computed over the query without itself and then appended, and qd_sf below
        // covers the string with qd_sc in it, so this order must stay.
        paramStr += "&qd_sc=" + computeSortedQdsc(paramStr);

        PassportLog.logPassport(TAG, "appendEncrypParamsForGet: " + paramStr);

        String newQdSf = computeQdSf(paramStr);
        sig.setLength(0);
        sig.append(urlPrefix).append(paramStr);
        sig.append("&qd_sf=").append(newQdSf);
        return sig.toString();
    }

    public static void signParams(Map<String, String> params)
    {
        // must urlEncode
        final String sigParam = StringUtils2.urlEncode(buildSignString());
        // Mutates the caller's map: qd_sg is added now, and at the end the map holds only qd_sf
        // and encrypt_str, the latter being the full signed string including qd_sc.
        params.put("qd_sg", sigParam);
        StringBuilder sig = new StringBuilder();
        Set<Entry<String, String>> set = params.entrySet();
        Iterator<Entry<String, String>> it = set.iterator();
        while (it.hasNext())
        {
            Entry<String, String> entry = it.next();
            final String key = entry.getKey();
            final String value = entry.getValue();
            sig.append(key).append("=").append(value).append("&");
        }

        sig.deleteCharAt(sig.length() - 1);
        String sigString = sig.toString();
        sigString += "&qd_sc=" + computeSortedQdsc(sigString);
        PassportLog.logPassport(TAG, "sigString is : " + sigString);

        String qdSf = computeQdSf(sigString);

        params.clear();
        params.put("qd_sf", qdSf);
        params.put("encrypt_str", sigString);
    }


    public static void signSortedParams(TreeMap<String, String> sortedParams)
    {

        // Unlike the other two signing paths, qd_sg is not URL-encoded here and no qd_sf is made;
        // the TreeMap already keeps keys sorted, and values go into computeQdsc undecoded.
        final String sigParam = buildSignString();
        sortedParams.put("qd_sg", sigParam);
        StringBuilder sig = new StringBuilder();
        Set<Entry<String, String>> set = sortedParams.entrySet();
        Iterator<Entry<String, String>> it = set.iterator();
        while (it.hasNext())
        {
            Entry<String, String> entry = it.next();
            final String key = entry.getKey();
            String value = entry.getValue();

            if (StringUtils2.isBlank(value))
            {

                // A blank value is still written, as "key=", so the pair keeps its place in the
                // hashed string.
                value = "";
            }

            sig.append(key).append("=").append(value).append("&");
        }

        sig.deleteCharAt(sig.length() - 1);
        String sigString = sig.toString();

        // qd_sc is put into the map only after hashing, so it is not part of its own input.
        sortedParams.put("qd_sc", computeQdsc(sigString));
    }

    private static String buildSignString()
    {
        // Example: id "q1", version "1.0", time 1000 and no login response give "q1-1.0-1000-".
        return String.format("%s-%s-%s-%s", StringUtils2.getQiyiId(), StringUtils2.getAppVersionName(PassportSdkFacade.getAppContext()), System.currentTimeMillis() + "",
                PassportSdkFacade.getCurrentUser().getLoginResponse() != null ? PassportSdkFacade.getCurrentUser().getLoginResponse().getUserId() : "");
    }


    private static String rsaEncrypt(String plain, BigInteger modulus, BigInteger exponent)
    {
        try
        {
            byte[] content = plain.getBytes("UTF-8");

            RSAPrivateKeySpec privateKeySpec = new RSAPrivateKeySpec(modulus, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey rsaPrivateKey = keyFactory.generatePrivate(privateKeySpec);
            // Runs RSA with no padding on the UTF-8 bytes, then Base64 without line breaks; each
            // caught exception is logged and ends in null, while any other runtime exception
            // propagates.
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPrivateKey);
            byte[] plainText = cipher.doFinal(content);
            return new String(Base64.encode(plainText, Base64.NO_WRAP), "UTF-8");
        }
        catch (NoSuchAlgorithmException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());

        }
        catch (InvalidKeyException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());

        }
        catch (NoSuchPaddingException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());

        }
        catch (BadPaddingException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());

        }
        catch (UnsupportedEncodingException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());

        }
        catch (InvalidKeySpecException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());

        }
        catch (IllegalBlockSizeException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());

        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            PassportLog.logPassport(TAG, e.getMessage());
        }

        return null;
    }


    public static String encrypt(String param) {
        // Same as encryptRsa, including "" for empty input.
        return encryptRsa(param);
    }
}
