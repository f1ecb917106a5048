/*
 * Empty FileProvider subclass that adds no behaviour of its own to androidx FileProvider.
 */
package com.iqiyi.acg.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
