package com.iqiyi.dataloader.utils.lightning;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the light novel reader: where a chapter is kept, reading a chapter's text and unpacking
 * a chapter package.
 */
public class ReaderUtil {

    /**
     * <books dir>/<bookId>/<chapterId>.epub, under the books directory set in BookDownloadUtil.
     */
    public static String getChapterPath(long bookId, long chapterId) {
        return BookDownloadUtil.BOOK_DOWNLOAD_DIR + File.separator + bookId + File.separator + chapterId + ".epub";
    }

    /**
     * The file's text as UTF-8; null when it cannot be read.
     */
    public static String readStringFromFile(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Unpacks the zip file into dir, making the directories it needs. Entries that would land
     * outside dir are skipped. Returns whether the whole file was unpacked.
     */
    public static boolean unZip(String zipPath, String dir) {
        if (zipPath == null || dir == null) {
            return false;
        }
        File target = new File(dir);
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)))) {
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    copy(zip, out);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
