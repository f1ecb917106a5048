/*
 * Appends text messages to a log file and reads the current file back, with a subclass choosing
 * where the files live. Subclasses supply the directory, pick an existing file that is still
 * usable (getValidFile), name new files, and are told when a new one is chosen. storeMessage and
 * readAll both go through getCurrentFile. A subclass sets filesDirError to turn both of them off.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.utils.CodeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

abstract class SDKFileWriter {
    /**
     * When set, storeMessage returns false and readAll returns a marker string, without touching
     * the disk.
     */
    protected boolean filesDirError;

    private FileWriter getWriter() throws IOException {
        File file = getCurrentFile();
        if (file == null) {
            throw new FileNotFoundException();
        } else {
            return new FileWriter(file, true);
        }
    }

    /**
     * If the directory can't be created, the FileNotFoundException is caught below and a new file
     * is still returned. An empty directory, or a null from getValidFile, also yields a new file.
     */
    private File getCurrentFile() throws IOException {
        File targetFile = null;
        try {
            File dir = getDirectory();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new FileNotFoundException();
            }
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return createNewFile();
            }
            targetFile = getValidFile();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return targetFile == null ? createNewFile() : targetFile;
    }

    /**
     * Only builds the File object. The file appears on disk when FileWriter opens it in append
     * mode, so onNewFileCreated may see a path that does not exist yet.
     */
    private File createNewFile() throws IOException {
        String fileName = getNewFileName();
        File file = new File(getDirectory(), fileName);
        onNewFileCreated(file);
        return file;
    }

    /**
     * A null message still opens the file, which creates it, and the method returns true. Any
     * IOException or NullPointerException while opening or writing returns false.
     */
    boolean storeMessage(String message) {
        if (filesDirError) {
            return false;
        }
        try (FileWriter writer = getWriter()) {
            if (message != null) {
                writer.append(message);
            }
            writer.flush();
        } catch (IOException|NullPointerException exception) {
            exception.printStackTrace();
            return false;
        }
        return true;
    }

    protected String readAll() throws IOException {
        if (filesDirError) {
            return "filesDirError";
        }
        File file = getCurrentFile();
        // Throws FileNotFoundException to the caller when getCurrentFile returns a new file that
        // no writer has created yet.
        FileReader fileReader = new FileReader(file);
        BufferedReader bufferedReader = new BufferedReader(fileReader);
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // Each line is given a trailing "\n" whatever ending it had, so "a\r\nb" reads
                // back as "a\nb\n".
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(bufferedReader);
            CodeUtils.closeStream(fileReader);
        }
        return sb.toString();
    }

    protected abstract File getDirectory();
    protected abstract void onNewFileCreated(File toBeFileCreated);
    protected abstract File getValidFile();
    protected abstract String getNewFileName();
}
