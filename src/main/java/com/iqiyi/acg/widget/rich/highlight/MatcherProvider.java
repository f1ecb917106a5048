package com.iqiyi.acg.widget.rich.highlight;

import androidx.annotation.Nullable;

/**
 * Lets a caller substitute a wrapped matcher each time matches are looked up.
 */
public interface MatcherProvider {

    /**
     * @param source 原始的匹配器
     * @return null 创建不成功，可用原始的匹配器,
     */
    @Nullable
    HighlightMatcher wrap(HighlightMatcher source);
}
