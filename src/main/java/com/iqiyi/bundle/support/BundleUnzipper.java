/*
 * Extracts zip archives into a directory, checking the resolved path of each entry against that
 * directory before writing.
 */
package com.iqiyi.bundle.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BundleUnzipper {
    // Extracts entries into the output directory up to the first file entry and returns that file's path.
    public static String unzipFile(String zipPath, String outputDir) {
        try {
            // Entries are read in stream order, and the stream is closed either at the end of the
            // archive or right after the first file entry is written.
            ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipPath));

            while(true) {
                ZipEntry entry = zipStream.getNextEntry();
                if (entry == null) {
                    zipStream.close();
                    break;
                }

                String path = entry.getName();
                if (entry.isDirectory()) {
                    // Directory entry names end in "/", which is cut off before the directory is
                    // made.
                    path = path.substring(0, path.length() - 1);
                    resolveEntry(outputDir, path).mkdirs();
                } else {
                    File outFile = resolveEntry(outputDir, path);
                    // The returned path joins the output directory and the entry name as given,
                    // not in canonical form.
                    path = outputDir + File.separator + path;
                    if (!outFile.exists()) {
                        // Creates missing parent directories for nested entries such as "a/b.txt".
                        outFile.getParentFile().mkdirs();
                        outFile.createNewFile();
                    }

                    // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
                    FileOutputStream out = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];

                    while(true) {
                        int read = zipStream.read(buffer);
                        if (read == -1) {
                            out.close();
                            break;
                        }

                        out.write(buffer, 0, read);
                        out.flush();
                    }
                    zipStream.close();
                    return path;
                }
            }
        } catch (Exception e) {
            // An entry outside the output directory, an unreadable archive or a write error is
            // printed here, and the method then falls through to the final return, as it also does
            // for an archive with no file entries.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Canonicalizes both the output directory and the joined entry path, and throws IOException
     * unless the entry is that directory or lies inside it. With output "/d", entry "../x"
     * resolves to "/x", which lacks the "/d/" prefix and is rejected. Appending the separator
     * keeps "/dx" from matching "/d".
     */
    private static File resolveEntry(String outputDir, String name) throws IOException {
        String basePath = new File(outputDir + File.separator).getCanonicalPath();
        File target = new File(outputDir + File.separator + name);
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside output directory: " + name);
        }
        return target;
    }
}
