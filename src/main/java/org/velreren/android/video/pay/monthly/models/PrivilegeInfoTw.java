/*
 * Holds a batch number, a code, an amount kept as a string, and a list of image items, each a
 * description and an image URL.
 */
package org.velreren.android.video.pay.monthly.models;

import java.util.List;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class PrivilegeInfoTw extends PayBaseModel {
    public String batchNo;
    public String code;
    public String amount;
    public List<ImageItem> imageItems;

    public static class ImageItem {
        public String description;
        public String img;
    }
}
