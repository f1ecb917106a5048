/*
 * Non-user row whose type selects a search-bar or divider view.
 */
package com.iqiyi.acg.searchcomponent.user.model;

public class SectionMarker {
    public int type;

    public SectionMarker(int type) {
        this.type = type;
    }
}
