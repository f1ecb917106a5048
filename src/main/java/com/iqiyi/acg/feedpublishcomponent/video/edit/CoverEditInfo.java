/*
 * Serializable record of a chosen cover: the saved crop's path, whether it came from a video frame
 * and at what time, the source image path and size, and its 3x3 scale matrix.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.io.Serializable;

public class CoverEditInfo extends AcgSerializeBean implements Serializable {

    public String localPath;
    public boolean isVideoFrame;
    public int duration;
    public int originWidth;
    public int originHeight;
    public String originPath;
    public float[] scaleMatrix = new float[9];
}
