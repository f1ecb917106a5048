package com.iqiyi.acg.runtime.baseutils.log.file;

import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * The settings of a file log: whether it is on, its folder, its file name (a pattern whose
 * "%d{format}" takes the date when the name is first asked for), its size and count limits, its
 * writer and its filter.
 */
public class LogToFileConfigImpl implements LogToFileConfig {
    private static final Pattern DATE_PATTERN = Pattern.compile("%d\\{([^}]*)\\}");

    private boolean enable;
    private LogToFileEngine engine;
    private String fileNamePattern = "acg_log.txt";
    private String resolvedFileName;
    private String prefix;
    private String suffix;
    private String logDir;
    private String cacheDir;
    private long maxSize;
    private int maxFileCount;
    private LogFilter filter;

    @Override
    public LogToFileConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public LogToFileConfig setEngine(LogToFileEngine engine) {
        this.engine = engine;
        return this;
    }

    @Override
    public LogToFileConfig setFileName(String name) {
        if (!TextUtils.isEmpty(name)) {
            fileNamePattern = name;
            resolvedFileName = null;
        }
        return this;
    }

    @Override
    public LogToFileConfig setPrefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    @Override
    public LogToFileConfig setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    @Override
    public LogToFileConfig setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    @Override
    public LogToFileConfig setMaxFileCount(int count) {
        this.maxFileCount = count;
        return this;
    }

    @Override
    public LogToFileConfig setLogDir(String dir) {
        this.logDir = dir;
        return this;
    }

    @Override
    public LogToFileConfig setCacheDir(String dir) {
        this.cacheDir = dir;
        return this;
    }

    public LogToFileConfig setFilter(LogFilter filter) {
        this.filter = filter;
        return this;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public LogToFileEngine getEngine() {
        return engine;
    }

    /** The file name: the pattern with its date part filled in once. */
    @Override
    public synchronized String getFileName() {
        if (resolvedFileName == null) {
            Matcher m = DATE_PATTERN.matcher(fileNamePattern);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String date = new SimpleDateFormat(m.group(1), Locale.US).format(new Date());
                m.appendReplacement(sb, Matcher.quoteReplacement(date));
            }
            m.appendTail(sb);
            resolvedFileName = sb.toString();
        }
        return resolvedFileName;
    }

    /** The name of the file the log is written to: the suffix when one is set, else the file name. */
    @Override
    public String getSuffix() {
        return TextUtils.isEmpty(suffix) ? getFileName() : suffix;
    }

    /** The folder that merged logs go to: the prefix when one is set, else the log folder. */
    @Nullable
    @Override
    public String getPrefix() {
        return TextUtils.isEmpty(prefix) ? logDir : prefix;
    }

    @Nullable
    @Override
    public String getLogPath() {
        if (!TextUtils.isEmpty(logDir)) {
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return logDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public long getMaxSize() {
        return maxSize;
    }

    @Override
    public int getMaxFileCount() {
        return maxFileCount;
    }

    /** The files in the log folder, oldest first. */
    @Override
    public List<File> getLogFiles() {
        if (TextUtils.isEmpty(logDir)) {
            return Collections.emptyList();
        }
        File[] files = new File(logDir).listFiles(File::isFile);
        if (files == null) {
            return Collections.emptyList();
        }
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        return list;
    }

    @Override
    public LogFilter getFilter() {
        return filter;
    }
}
