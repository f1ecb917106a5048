/*
 * Subclasses FileProvider without adding or overriding anything, so all of its behaviour is
 * inherited.
 */
package com.iqiyi.acg.biz.cartoon.imagepicker;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
