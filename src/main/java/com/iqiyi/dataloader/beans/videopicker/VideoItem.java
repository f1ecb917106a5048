package com.iqiyi.dataloader.beans.videopicker;

import java.io.Serializable;

/**
 * A video of the device, as the media store lists it. duration is in milliseconds.
 */
public class VideoItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long duration;
}
