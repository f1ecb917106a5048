/*
 * Serializable summary row for one comic in the download list: finished and total episode counts,
 * status, latest timestamp and on-disk size.
 */
package com.iqiyi.acg.comic.cdownloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicDownloadItem extends AcgSerializeBean{
    public String comicId;
    public String title;
    public int finishedCount;
    public String coverUrl;
    public int totalCount;
    public int status;
    public long timestamp;
    public double totalSize;
}
