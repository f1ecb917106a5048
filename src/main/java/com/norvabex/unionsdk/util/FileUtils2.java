/*
 * Reads and checks files under the app's private files directory, resolving each path against
 * UnionSdkState.appContext.getFilesDir(). Both helpers log failures instead of throwing them.
 * readFile returns an empty string for a missing file or any error, and fileExists2 returns false.
 */
package com.norvabex.unionsdk.util;

import com.norvabex.unionsdk.UnionSdkState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileUtils2 {

  /**
   * 读取文件内容.
   *
   * @param path 文件路径
   */
  public static String readFile(String path) {

    try {
      File file = new File(UnionSdkState.appContext.getFilesDir(), path);
      if (!file.exists()) {
        return "";
      }
      try (BufferedReader br = new BufferedReader(new FileReader(file))) {
        String line = br.readLine();
        StringBuilder sb = new StringBuilder();
        while (line != null) {
          // Every line gets a trailing newline, the last one included, so a file "a\nb" without a
          // final newline reads back as "a\nb\n".
          sb.append(line).append("\n");
          line = br.readLine();
        }
        return sb.toString();
      } catch (Exception e) {
        LogUtils2.logException("bufferedWriterMethod():", e);
      }
    } catch (Throwable e) {
      LogUtils2.logException("bufferedWriterMethod():", e);
    }
    return "";
  }

  public static boolean fileExists2(String path) {
    try {
      File file = new File(UnionSdkState.appContext.getFilesDir(), path);
      return file.exists();
    } catch (Exception e) {
      LogUtils2.logException("fileExists():", e);
    }
    return false;
  }
}
