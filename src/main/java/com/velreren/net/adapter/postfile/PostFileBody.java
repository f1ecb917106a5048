package com.velreren.net.adapter.postfile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A multipart body: files (from disk or memory) and text fields.
 */
public class PostFileBody {
    public static class FileInfo {
        private final String name;
        private final String fileName;
        private final File file;
        private final byte[] data;

        public FileInfo(String name, String fileName, File file) {
            this(name, fileName, file, null);
        }

        public FileInfo(String name, String fileName, byte[] data) {
            this(name, fileName, null, data);
        }

        private FileInfo(String name, String fileName, File file, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.file = file;
            this.data = data;
        }

        public String getName() {
            return name;
        }

        public String getFileName() {
            return fileName;
        }

        public File getFile() {
            return file;
        }

        public byte[] getData() {
            return data;
        }
    }

    private final List<FileInfo> fileList = new ArrayList<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
