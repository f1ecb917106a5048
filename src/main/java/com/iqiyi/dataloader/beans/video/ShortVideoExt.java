package com.iqiyi.dataloader.beans.video;

import java.io.Serializable;

/**
 * The recommendation fields that a short video carries for its pingbacks.
 */
public class ShortVideoExt implements Serializable {
    public String r_area;
    public String e;
    public String bkt;
    public String r_ext;
    public String r_source;
}
