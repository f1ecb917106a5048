/*
 * Plain data bean, extending AcgSerializeBean, with public string fields for one reader picture:
 * id, image and CDN URLs, local path, size and name.
 */
package com.iqiyi.acg.biz.cartoon.reader.data.interceptor;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicReaderTempPictureBean extends AcgSerializeBean {
    public String uuid;
    public String imageUrl;
    public String cdnUrl;
    public String imagePath;
    public String pictureSize;
    public String pictureName;
}
