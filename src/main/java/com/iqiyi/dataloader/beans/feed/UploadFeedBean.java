/*
 * A serializable carrier that groups upload data, an action id, a loose key-value map, picked
 * images and a background position entry.
 */
package com.iqiyi.dataloader.beans.feed;

import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.virtual.UploadBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class UploadFeedBean implements Serializable {
    public UploadBean mUploadBean;
    public String actionId;
    public Map<String,Object> mMap;
    public List<ImageItem> mItemList;
    public VirtualBGPositionBean cacheBgBean;
}
