/*
 * An empty FileProvider subclass, so it can be declared as a content provider of its own.
 */
package com.iqiyi.acg.communitycomponent.utils;

import androidx.core.content.FileProvider;

public class PicFileProvider extends FileProvider {
}
