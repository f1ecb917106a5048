/*
 * Identifies one episode download by comic id and episode id. equals and hashCode compare both
 * fields null-safely, so equal tasks collapse into one entry in hash-based sets and maps.
 */
package com.iqiyi.acg.comic.cdownloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicDownloadTask extends AcgSerializeBean {
    public String comicId;
    public String episodeId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a subclass instance never equals a ComicDownloadTask.
        if (o == null || ComicDownloadTask.class != o.getClass()) return false;

        ComicDownloadTask task = (ComicDownloadTask) o;

        if (comicId != null ? !comicId.equals(task.comicId) : task.comicId != null) return false;
        return episodeId != null ? episodeId.equals(task.episodeId) : task.episodeId == null;

    }

    @Override
    public int hashCode() {
        int result = comicId != null ? comicId.hashCode() : 0;
        result = 31 * result + (episodeId != null ? episodeId.hashCode() : 0);
        return result;
    }
}
