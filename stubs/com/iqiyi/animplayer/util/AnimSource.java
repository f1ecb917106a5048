/*
 * Stand-in for a type of the animation player library (the maker's alpha-video player; no registry
 * serves it): a video file opened for reading (an unreadable file throws).
 */
package com.iqiyi.animplayer.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class AnimSource {
    private final File file;
    private final RandomAccessFile input;

    public AnimSource(File file) throws IOException {
        this.file = file;
        this.input = new RandomAccessFile(file, "r");
    }

    public File getFile() {
        return file;
    }

    public void close() throws IOException {
        input.close();
    }
}
