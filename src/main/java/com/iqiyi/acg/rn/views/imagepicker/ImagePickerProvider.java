/*
 * Subclasses FileProvider unchanged, so it behaves like FileProvider under its own class name.
 */
package com.iqiyi.acg.rn.views.imagepicker;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
