/*
 * Keeps pingback records in a rotating set of files under one directory and tracks how many
 * records are waiting. write appends text to the file chosen by getCurrentFile. That method reuses
 * the cached file, or else takes the last listed file or a factory-made first file, and asks the
 * factory for the next index once the file reaches mMaxLen bytes. mCurrentLen starts from a parse
 * of the existing files in initLen, rises by one per append that grows a file, and falls through
 * sendLen after an upload. PushPingBackStore also calls the static readText and appendText helpers
 * directly, to read whole files and to seed new ones.
 */
package com.iqiyi.impushservice.pingback;

import android.text.TextUtils;

import com.iqiyi.commom.log.LogUtils;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

final class FileIo {

    private final String mParent;
    private final long mMaxLen;
    private final FilenameFilter mFileFilter;
    /**
     * Factory that takes a 1-based file index; the one built in PushPingBackStore names the file
     * and writes its opening bracket.
     */
    private final Function1<Integer, File> mNewFile;
    private File mCurrentFile;
    /**
     * Estimated count of stored records; volatile so getCurrentLen can read it without the lock
     * while the synchronized methods change it.
     */
    private volatile int mCurrentLen;

    FileIo(
        String parent,
        long maxLen,
        FilenameFilter filenameFilter,
        Function1<Integer, File> newFile) {
        this.mParent = parent;
        this.mMaxLen = maxLen;
        this.mFileFilter = filenameFilter;
        this.mNewFile = newFile;
        this.mCurrentLen = initLen();
    }

    private int initLen() {
        int count = 0;
        List<File> fileList = getFileList();
        for (File f : fileList) {
            String text = readText(f);
            // If any listed file reads as empty, the method returns 0 instead of a partial sum.
            if (TextUtils.isEmpty(text)) {
                return 0;
            }
            // Each record is followed by a comma and newline, so dropping the last two characters
            // and adding a bracket closes the array: "[\n{a},\n" becomes "[\n{a}]". A file holding
            // only "[" becomes "]", fails to parse and adds nothing.
            String json = text.substring(0, text.length() - 2) + "]";
            try {
                JSONArray jsonArray = new JSONArray(json);
                count += jsonArray.length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    final synchronized List<File> getFileList() {
        File[] fileArray = new File(mParent).listFiles(mFileFilter);
        if (fileArray == null) {
            LogUtils.loge("listFiles == null, mParent: " + mParent);
            return new ArrayList<>();
        } else {
            return Arrays.asList(fileArray);
        }
    }

    private synchronized File getCurrentFile() {
        File currentFile = mCurrentFile;
        if (currentFile == null || !currentFile.exists()) {
            File[] files = new File(mParent).listFiles(mFileFilter);
            if (files == null || files.length == 0) {
                currentFile = mNewFile.invoke(1);
            } else {
                currentFile = files[files.length - 1];
            }
        }
        // Rolls over once the file reaches mMaxLen bytes: a 10240-byte file whose name ends in
        // -0003 is replaced by the factory's file for index 4.
        mCurrentFile = currentFile.length() >= mMaxLen ? mNewFile.invoke(logIndex(currentFile) + 1) : currentFile;
        return mCurrentFile;
    }

    final synchronized void write(String text) {
        if (!TextUtils.isEmpty(text)) {
            File file = getCurrentFile();
            long before = file.length();
            appendText(file, text);
            // Counts a record only if the file grew, so an append that fails leaves mCurrentLen
            // unchanged.
            if (file.length() > before) {
                mCurrentLen++;
            }
        }
    }

    private int logIndex(File file) {
        // The index is the text after the last hyphen; a name with no numeric tail gives 0, so the
        // next file gets index 1.
        List<String> items = Arrays.asList(file.getName().split("-"));
        String indexString = items.get(items.size() - 1);
        int index;
        try {
            index = Integer.parseInt(indexString);
        } catch (NumberFormatException exception) {
            L.e(exception);
            index = 0;
        }
        return index;
    }

    final long getCurrentLen() {
        return mCurrentLen;
    }

    final synchronized void sendLen(int len) {
        mCurrentLen -= len;
    }

    interface Function1<T, R> {
        R invoke(T t);
    }

    static String readText(File file) {
        StringBuilder contentBuilder = new StringBuilder();

        if (file != null && file.exists()) {
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;

            try {
                fileReader = new FileReader(file);
                bufferedReader = new BufferedReader(fileReader);

                String sCurrentLine;
                while ((sCurrentLine = bufferedReader.readLine()) != null) {
                    // Each line gets its newline back, so non-empty content always ends with one;
                    // a missing file gives "", and a read error gives whatever was read before it.
                    contentBuilder.append(sCurrentLine).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CodeUtils.closeStream(bufferedReader);
                CodeUtils.closeStream(fileReader);
            }
        }

        return contentBuilder.toString();
    }

    static void appendText(File file, String text) {
        FileWriter fileWriter = null;
        BufferedWriter writer = null;
        if (file != null) {
            try {
                // Opens in append mode so earlier records stay; a null file writes nothing.
                fileWriter = new FileWriter(file, true);
                writer = new BufferedWriter(fileWriter);
                writer.append(text);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CodeUtils.closeStream(fileWriter);
                CodeUtils.closeStream(writer);
            }
        }
    }

}
