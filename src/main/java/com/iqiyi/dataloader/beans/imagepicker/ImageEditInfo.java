/*
 * Pairs an original and a result ImageItem with a nine-float scale matrix.
 */
package com.iqiyi.dataloader.beans.imagepicker;

import java.io.Serializable;

/**
 * 图片信息
 */

public class ImageEditInfo implements Serializable {
    public float[] scaleMatrix = new float[9];  //缩放矩阵
    public ImageItem resultImage; //结果图;
    public ImageItem originImage;  //原图信息
}
