/*
 * Serializable volume of a book with its id, name, order string and chapter list, which
 * VolumeBean.toVolume fills in.
 */
package com.iqiyi.lightning.model;

import java.io.Serializable;
import java.util.List;

public class Volume implements Serializable{
    public long volumeId;
    public String volumeName;
    public String volumeOrder;
    public List<Chapter> chapters;

    public Volume(long volumeId, String volumeName) {
        this.volumeId = volumeId;
        this.volumeName = volumeName;
    }
}
