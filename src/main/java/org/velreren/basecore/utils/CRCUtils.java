/*
 * Checks a file against a CRC32 value supplied by a server. verifySCRC reads the whole file into
 * memory through getBytesBySize, computes CRC32 over the bytes, and compares its hex form with the
 * given value.
 */
package org.velreren.basecore.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

import com.iqiyi.pushsdk.log.DebugLog;

/**
 * 校验工具类，与服务端给的 CRC 对比
 */
public class CRCUtils {
    private static final String TAG = "CRCUtils";


    /**
     * @param filepath 文件路径
     * @param crc      服务端给的参考Crc
     * @return true 表示两个 CRC 值一样，表示文件校验通过。
     */
    public static boolean verifySCRC(String filepath, String crc) {
        boolean ret = false;
        if (!StringUtils.isEmpty(filepath)) {
            File file = new File(filepath);
            byte[] buff = getBytesBySize(file);
            if (buff != null) {
                CRC32 crc32 = new CRC32();
                crc32.update(buff);
                final long value = crc32.getValue();
                // Formats the value as eight uppercase hex digits; for example, 0x1A2B becomes
                // 00001A2B.
                String crc1 = String.format("%08X", value);
                DebugLog.log(TAG, "filepath=", filepath, ", crc=", crc1);
                // Leading zeros are stripped from both sides so 00001A2B and 1a2b compare equal;
                // an all-zero CRC and "0" both become empty strings and also match.
                while (crc1 != null && crc1.startsWith("0")) {
                    crc1 = crc1.substring(1);
                }
                while (crc != null && crc.startsWith("0")) {
                    crc = crc.substring(1);
                }
                DebugLog.log(TAG, "value=", crc1, ", crc=", crc);
                // The comparison ignores case; a null reference crc never matches.
                if (crc1 != null && crc1.equalsIgnoreCase(crc)) {
                    ret = true;
                }
            }
        }
        return ret;
    }


    /**
     * Returns null for a missing or unreadable file, and also when a read fails, since buff is
     * assigned only after the loop finishes.
     */
    private static byte[] getBytesBySize(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] buff = null;
        try {
            is = new FileInputStream(file);
            baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks, writing only the count actually read each time.
            byte[] b = new byte[1024];
            int in;
            while ((in = is.read(b)) != -1) {
                baos.write(b, 0, in);
            }
            buff = baos.toByteArray();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return buff;
    }

}
