/*
 * Describes one image: its pixel size, URL, byte size and resolution.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class ImageUrlListBean extends AcgSerializeBean implements Serializable {

    /**
     * Values for the resolution field: 0 means HD and 1 means SD.
     */
    public static final int RESOLUTION_HD = 0;
    public static final int RESOLUTION_SD = 1;

    public int width;
    public int height;
    public String imageUrl;
    public int imageSizeByte;
    public int resolution;
}
