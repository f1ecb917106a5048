/*
 * Writes text lines to a given file and reads a whole file back as one string.
 */
package com.iqiyi.acg.runtime.baseutils.log.file;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public interface LogToFileEngine {
    void writeLine(File file, String string);

    String readFile(@NonNull File file) throws IOException;
}
