/*
 * Which progress box is shown: none, merge, rewind, encode or draft box.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

public enum IPlayerViewControllerLister$ProgressViewType{
    kProgressViewType_None, //无效
    kProgressViewType_Merge, //合并进度框
    kProgressViewType_Rewind, //倒放进度框
    kProgressViewType_Encode, //编码进度框
    kProgressViewType_Draft, //草稿箱进度框
}
