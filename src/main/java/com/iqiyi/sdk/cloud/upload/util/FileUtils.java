/*
 * Static file helpers for uploads: existence and size checks that treat empty paths and
 * directories as absent, a line-by-line text reader, and MD5 digests of a file or a byte array.
 * Both digest methods pass their raw 16-byte result to bytesToHexString, so each MD5 comes back as
 * 32 lowercase hex characters, or null when hashing fails.
 */
package com.iqiyi.sdk.cloud.upload.util;

import com.iqiyi.commom.log.LogUtils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * 判断文件存不存在
     * @param path
     * @return
     */
    public static boolean isFile(String path){
        // A null or empty path is rejected before a File is built; directories also return false
        // below.
        if (TextUtils.isEmpty(path))
            return  false;
        File file = new File(path);
        if (file.exists() && file.isFile()){
            return  true;
        } else{
            return false;
        }
    }

    /**
     * 读取文件内容
     * @param path
     * @param charset
     * @return
     */
    public static StringBuilder readFile(String path, String charset) {
        File file = new File(path);
        StringBuilder stringBuilder = new StringBuilder("");
        // A missing path or a directory yields null rather than an empty builder, so callers must
        // check for null.
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                // Lines are joined with CRLF, added only once the builder holds text, so the last
                // line gets no trailing separator and leading empty lines add nothing.
                if (!stringBuilder.toString().equals("")) {
                    stringBuilder.append("\r" + "\n");
                }
                stringBuilder.append(tempString);
            }
            reader.close();
        } catch (IOException e) {
            // Read failures surface as unchecked exceptions instead of a partial result.
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
        return stringBuilder;
    }

    /**
     * 获取文件大小
     * @param path
     * @return
     */
    public static long getFileSize(String path){
        // -1 signals an empty path, a missing file or a directory, so a size of 0 still means an
        // existing empty file.
        if (TextUtils.isEmpty(path))
            return -1;
        File file = new File(path);
        if (file.exists() && file.isFile()){
            return file.length();
        } else{
            return -1;
        }
    }

    /**
     * get MD5 of the specified file
     * @param filePath
     * @return
     */
    public static String getfileMD5(String filePath){
        // Stays null unless the whole file was read and digested; any failure, a missing file
        // included, is only printed and null is returned.
        String md5Str = null;
        FileInputStream in = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            digestInputStream = new DigestInputStream(in, md);
            // The stream is drained in 100 KB chunks; DigestInputStream updates the digest as
            // bytes pass through, so the read loop needs no body.
            byte[] byteBuffer = new byte[1024*100];
            //read all the bytes of the file first 
            while (digestInputStream.read(byteBuffer) > 0);
            md5Str = bytesToHexString(digestInputStream.getMessageDigest().digest());
            LogUtils.logd("MD5 file is:" + filePath);
            LogUtils.logd("MD5 value is:" + md5Str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if(digestInputStream != null) digestInputStream.close();
            }catch (Exception e){

            }
            try {
                if(in != null) in.close();
            }catch (Exception e){

            }
        }
        return md5Str;
    }

    /**
     * to get the MD5 value of some bytes
     * @param bytes
     * @return
     */
    public static String getBytesMD5(byte[] bytes){
        String md5Str = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            md5Str = bytesToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }


    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes ff rather
            // than ffffffff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero, e.g. 10 gives a and then 0a, keeping two
            // characters per byte.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }
}
