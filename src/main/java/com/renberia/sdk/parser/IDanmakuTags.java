package com.renberia.sdk.parser;

/**
 * Marker for danmaku xml tag handlers
 * <p>
 */

public interface IDanmakuTags {
}
