/*
 * Holds the parts of a multipart upload: a list of files, each with its form key, file name and
 * File, plus plain text fields keyed by name. With package-private fields and no setters, only
 * code in this package fills them; both stay null until then.
 */
package com.velreren.net.adapter.entity;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 多文件上传时，实体
 */
public  class MultiPartEntity {
    public static class FileInfo{
        String fileKey;
        String fileName;
        File file;

        public String getFileKey() {
            return fileKey;
        }

        public String getFileName() {
            return fileName;
        }

        public File getFile() {
            return file;
        }
    }
    List<FileInfo> fileList = null;
    Map<String,String> textMap = null;

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public Map<String, String> getTextMap() {
        return textMap;
    }
}
