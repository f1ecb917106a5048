/*
 * Subclasses FileProvider without adding or overriding any behavior.
 */
package com.iqiyi.acg.imagepicker;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
