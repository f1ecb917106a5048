package org.velreren.basecore.uiutils;

import com.velreren.baselib.utils.d.ViewSizeUtils;

/**
 * Utility class that provides common view operations. Have the same API as {@link com.velreren.baselib.utils.d.ViewSizeUtils}.
 */
@Deprecated
public class UIUtils extends ViewSizeUtils {
}
