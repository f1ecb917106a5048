/*
 * A holder subclass with no view of its own; its constructor passes null as the item view.
 */
package com.iqiyi.acg.searchcomponent.adapter.holder;

public class SearchResultViewHolder extends AbsSearchViewHolder {

    protected SearchResultViewHolder() {
        super(null);
    }
}
