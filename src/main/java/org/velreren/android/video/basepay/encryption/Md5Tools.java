/*
 * Wraps MD5Algorithm and builds a parameter signature from it. md5Signature sorts the parameter
 * names, joins the non-empty values as name=value pairs with '&', appends the key directly with no
 * separator, and hashes the result. Example: {b=2, a=1, c=""} with key K hashes "a=1&b=2K". It
 * returns null for null params, an empty key, or a hashing exception.
 */
package org.velreren.android.video.basepay.encryption;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import org.velreren.basecore.algorithm.MD5Algorithm;

public class Md5Tools {
    /**
     * MD5加密
     * @param input 需要加密的字符串
     * @return 加密后字符串
     */
    public static String md5(String input){
        return MD5Algorithm.md5(input);
    }

    /**
     * MD5签名接口
     * @param params 请求参数
     * @param key md5 key
     * @return md5签名值
     */
    public static String md5Signature(Map<String, String> params, String key){
        if(params == null || TextUtils.isEmpty(key)){
            return null;
        }
        String md5 = null;
        Set<String> set = params.keySet();
        String[] keyArr = new String[set.size()];
        set.toArray(keyArr);
        // Sorting gives the same string whatever the map's iteration order.
        Arrays.sort(keyArr);
        StringBuffer sb = new StringBuffer();
        for(String k : keyArr){
            if(!TextUtils.isEmpty(params.get(k))){
                sb.append(k).append("=").append(params.get(k)).append("&");
            }
        }
        // Removes the trailing '&'. With no non-empty values the hashed string is just the key.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(key);
        try{
            md5 = Md5Tools.md5(sb.toString());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
}
