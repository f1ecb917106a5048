/*
 * Reads the text file at the given path into one string, line by line.
 */
package com.iqiyi.acg.communitycomponent.utils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileReadUtils {

    public static String readFileToString(@NonNull String path) {
        File file = new File(path);
        StringBuilder result = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String s;
            while ((s = br.readLine()) != null) {
                // readLine strips line terminators and none are added back, so the lines are
                // joined with no separator.
                result.append(s);
            }
        } catch (Exception e) {
            // Any error is only logged, and the method returns whatever was read so far, possibly
            // an empty string.
            e.printStackTrace();
        }
        return result.toString();
    }

}
