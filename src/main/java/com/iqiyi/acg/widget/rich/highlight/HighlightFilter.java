/*
 * Narrows a list of highlight results to the ones to keep.
 */
package com.iqiyi.acg.widget.rich.highlight;

import java.util.List;

public interface HighlightFilter {

    List<HighlightResult> filter(List<HighlightResult> matchers);
}
