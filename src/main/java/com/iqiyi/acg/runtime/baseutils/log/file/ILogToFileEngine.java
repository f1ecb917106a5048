/*
 * Writes text into a given file and reads a file's contents back, which may throw IOException.
 */
package com.iqiyi.acg.runtime.baseutils.log.file;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public interface ILogToFileEngine {
    void writeToFile(File file, String text);

    String getFileLog(@NonNull File file) throws IOException;
}
