/*
 * Operations a keyword filter view exposes: showing, hiding, callback wiring, keyword lists and
 * submit results.
 */
package com.iqiyi.danmaku.sideview.filterkeyword;

import java.util.List;

public interface FilterKeywordView {

    void setKeywords(List<String> keywords);

    void hide();

    void show();

    void setCallback(FilterKeywordCallback callback);

    void handleResult(int retCode);

}
