/*
 * Gathers the media picker settings; every constructor argument has a default and is copied into a
 * mutable nullable property, so callers override only what they need.
 */
package com.iqiyi.dataloader.beans.imagepicker

class ChoiceMediaConfig(
     iSelectCount: Int? = 9,
     iSelectMaxDuration: Long? = -1L,         //每个视频的最长时间限制
     replace: Boolean? = false,
     rule: ItemRule? = null,
     cameraMode: CameraMode? = CameraMode(),
     iSelectedImageList: List<ImageItem>? = ArrayList(),//已选中的item
     loadType: Int? = 3,
     isPreviewEnabled: Boolean? = true

 ) {
     var selectCount: Int? = iSelectCount   //可以选择的总数
     var selectMaxDuration: Long? = iSelectMaxDuration   //支持的视频的最大时长
     var replace: Boolean? = replace    //单选时是否允许二次替换
     var rule: ItemRule? = rule         //照片选择规则
     var cameraMode: CameraMode? = cameraMode   //拍摄模式
     var selectedImageList: List<ImageItem>? = iSelectedImageList//已选中的item
     var loadType: Int? = loadType      //需要加载的媒体类型
     var previewEnable: Boolean? = isPreviewEnabled
 }
