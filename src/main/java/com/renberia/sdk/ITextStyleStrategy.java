/*
 * Maps a font size to a TextStyle, letting callers supply text styling.
 */
package com.renberia.sdk;

import com.velreren.danmaku.danmaku.model.TextStyle;

public interface ITextStyleStrategy {
    TextStyle findStyle(int fontSize);
}
