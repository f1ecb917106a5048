/*
 * Serializable response holder that pairs a result code, message and timestamp with a list of
 * preview tips, product data and subscriber data. toString prints every field, nests each child
 * object's own toString, and shows a null field as the text null.
 */
package org.velreren.android.corejar.model.tkcloud;

import java.io.Serializable;
import java.util.List;

public class TkCloudInfo implements Serializable {
    public String code;
    public String msg;
    public String timestamp;
    public List<TkCloudPreviewTipData> tipDataList;
    public TkCloudProductData productData;
    public TkCloudSubscribeData subscribeData; // 订阅者数据

    @Override
    public String toString() {
        return "TkCloudInfo{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", tipDataList=" + tipDataList +
                ", productData=" + productData +
                ", subscribeData=" + subscribeData +
                '}';
    }
}
