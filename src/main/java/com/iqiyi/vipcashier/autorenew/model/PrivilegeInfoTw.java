/*
 * Holds privilege info: a batch number and amount plus image items, each with an image and a
 * description.
 */
package com.iqiyi.vipcashier.autorenew.model;

import org.velreren.android.video.basepay.parser.PayBaseModel;

import java.util.List;

public class PrivilegeInfoTw extends PayBaseModel
{

    public String batchNo;
    public String amount;
    public List<ImageItem> imageItems;

    public static class ImageItem
    {
        public String img;
        public String description;
    }
}
