/*
 * Base activity for photo selection that gives subclasses a mutable list of selected photos,
 * starting empty.
 */
package com.iqiyi.paopao.middlecommon.components.photoselector.ui.activity;

import com.iqiyi.paopao.middlecommon.components.photoselector.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.datareact.LifecycleActivity;

/**
 * Description :照片选择基础基类
 */

public class ImageSelectActivity extends LifecycleActivity{

    protected List<PhotoInfo> selectedPhotos = new ArrayList<>();
}
