/*
 * Chapter record whose Gson Expose marks decide which fields a Gson built to require Expose will
 * read or write. Fields marked serialize = false are read from JSON but never written out.
 * toReaderChapter copies only volumeName, chapterId, chapterIndex, chapterName and openPage into
 * the reader library's Chapter.
 */
package com.iqiyi.lightning.model;

import com.google.gson.annotations.Expose;
import com.iqiyi.dataloader.utils.lightning.ReaderUtil;

import java.io.Serializable;

public class Chapter implements Serializable {

    @Expose
    public long chapterId;
    @Expose
    public String chapterName;
    @Expose
    public boolean free;
    @Expose
    public boolean payed;
    @Deprecated
    @Expose(serialize = false)
    public int chapterOrder;
    @Expose
    public int chapterIndex;
    @Expose
    public String distributeUrl;
    /** 1 when the chapter is published; the reader opens other chapters as offline. */
    @Expose
    public int pubStatus;
    @Expose
    public boolean canRead;
    @Expose(serialize = false)
    public boolean isDownload;
    @Deprecated
    @Expose(serialize = false)
    public long lastOnlineTime;
    @Deprecated
    @Expose(serialize = false)
    public long bookId;
    @Deprecated
    @Expose(serialize = false)
    public String filePath;

    @Expose(serialize = false)
    public int openPage = 0;

    @Deprecated
    @Expose(serialize = false)
    public int volumeIndex;
    @Deprecated
    @Expose(serialize = false)
    public long volumeId;

    @Expose(serialize = false)
    public String license;

    /**
     * Starts as an empty string, not null.
     */
    @Expose
    public String volumeName = "";

    /**
     * The path comes entirely from ReaderUtil.getChapterPath for the given book and chapter ids.
     */
    public static String createFilePathStr(long bookId, long chapterId){
        return ReaderUtil.getChapterPath(bookId, chapterId);
    }

    public com.velreren.acg.reader.lightning.Chapter toReaderChapter(){
        com.velreren.acg.reader.lightning.Chapter chapter = new com.velreren.acg.reader.lightning.Chapter();
        chapter.volumeName = volumeName;
        chapter.chapterId = chapterId;
        chapter.chapterIndex = chapterIndex;
        chapter.chapterName = chapterName;
        chapter.openPage = openPage;
        return chapter;
    }
}
