/*
 * Extracts a zip archive into descDir by reading its entries in order from a stream. Every file
 * entry is written to the one path built from descDir and fileNameFromZip, not to the entry's own
 * name. A later file entry therefore replaces the contents written by an earlier one. A directory
 * entry drops the last character of that name, so res/ becomes res. It creates that folder and
 * keeps the shortened name for the entries after it.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static void unzip(String zipPath, String descDir, String fileNameFromZip) throws Exception {

        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry;
        String szName = fileNameFromZip;

        while ((zipEntry = inZip.getNextEntry()) != null) {

            if (zipEntry.isDirectory()) {

                // drop the last character of the name
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(descDir + File.separator + szName);
                folder.mkdirs();

            } else {

                Log.e("ZIP", descDir + File.separator + szName);
                File file = new File(descDir + File.separator + szName);
                // Missing parent folders are created first so that the new file can be made.
                if (!file.exists()) {
                    Log.e("ZIP", "Create the file:" + descDir + File.separator + szName);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1) {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }

        inZip.close();

    }
}
