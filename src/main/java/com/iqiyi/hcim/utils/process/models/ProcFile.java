/*
 * A File whose text is read once at construction and kept in content, so the path and that
 * captured text can travel together through a Parcel. readFile joins lines with "\n" and drops the
 * final line terminator. The Parcel constructor reads the path and then the content, matching the
 * order writeToParcel writes them. length() reports the captured text's character count, not the
 * size on disk.
 */
package com.iqiyi.hcim.utils.process.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ProcFile extends File implements Parcelable{

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The path goes first and the content second; the Parcel constructor reads them in this
        // same order.
        dest.writeString(getAbsolutePath());
        dest.writeString(content);
    }
    public static final Creator<ProcFile> CREATOR =  new Parcelable.Creator<ProcFile>(){
        @Override
        public ProcFile createFromParcel(Parcel source) {
            return new ProcFile(source);
        }
        @Override
        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    protected static String readFile(String path) throws IOException {
        BufferedReader reader = null;
        String ret = null;

        try {
            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new FileReader(path));
            String line = reader.readLine();
            // Because newline starts empty, the separator goes only between lines: "a\nb\n" on
            // disk reads back as "a\nb", and an empty file gives "".
            String newline = "";
            while (line != null) {
                builder.append(newline).append(line);
                newline = "\n";
                line = reader.readLine();
            }
            ret = builder.toString();

        } finally {
            // reader is still null if opening the file failed; the IOException still reaches the
            // caller after the reader is closed.
            if (reader != null) {
                reader.close();
            }
        }

        return ret;
    }

    protected ProcFile(String path) throws IOException {
        super(path);
        content = readFile(path);
    }

    protected ProcFile(Parcel parcel) {
        super(parcel.readString());
        content = parcel.readString();
    }

    /**
     * Counts chars of the captured text, so "a\nb" gives 3 even when the file on disk also ended
     * with a newline.
     */
    @Override
    public long length() {
        return content.length();
    }

    public final String content;
}
