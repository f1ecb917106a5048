package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * A video download asked for from outside the download center (another app's SDK, the video
 * transfer plugin): the album and episode, how it is shown, and for a transferred file where it
 * already stands.
 */
public class ParamBean implements Serializable {
    public String aid;
    public String tvid;
    public String imgUrl;
    public String title;
    public String subTitle;
    public int cid;
    public String clm;
    public String _blk;
    public String tvs;
    public int res_type;
    public String _t;
    public String year;
    public String _od;
    /** Video id. */
    public String _v;
    public String download_path;

    // a transferred file
    public String fileDir;
    public String fileName;
    public long fileSize;
    public int displayType;
}
