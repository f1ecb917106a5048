/*
 * Maps a whole readable file into memory as read-only and returns the buffer. It returns null when
 * the file is missing or unreadable, or when mapping throws. The mapping stays valid after the try
 * block closes the stream and its channel.
 */
package com.iqiyi.acg.feedpublishcomponent.utils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileMapper {
    public static ByteBuffer mapFile(String path) {
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            FileChannel fileChannel = inputStream.getChannel();
            ByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            return byteBuffer;
        } catch (Exception e) {
            return null;
        }
    }
}
