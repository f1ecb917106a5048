/*
 * Records an image element's normal and wifi URLs, each passed through QYExceptionUtils.trimURL,
 * and finds the image's index in the block's image list.
 */
package org.velreren.basecard.v3.exception.detail;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecore.exception.utils.QYExceptionUtils;

class ImageInfo extends ElementInfo<Image> {
    public String url;
    String url_wifi;

    ImageInfo(Image image) {
        super(image);
        if (image != null) {
            url = QYExceptionUtils.trimURL(image.url);
            url_wifi = QYExceptionUtils.trimURL(image.urlWifi);
        }
    }

    @Override
    protected int indexOf(Block block, Image element) {
        // Returns -1 when the block reports no images or when imageItemList does not contain this
        // image.
        if (CollectionUtils.size(block.imageItemList) > 0) {
            return block.imageItemList.indexOf(element);
        }
        return -1;
    }
}
