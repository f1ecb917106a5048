/*
 * A serializable record of one chapter's id, index, order, name and volume, plus the page to open
 * it at.
 */
package com.velreren.acg.reader.lightning;

import java.io.Serializable;

public class Chapter implements Serializable {
    public long chapterId;
    public int chapterIndex;
    public String chapterName;
    public int chapterOrder;
    public int openPage;
    public String volumeName = "";
}
