package com.iqiyi.acg.searchcomponent;

/**
 * A search that failed, with its kind: type 1 is no network (the pages show the connection
 * hint); other failures arrive as other throwables.
 */
public class SearchThrowable extends Throwable {
    private final int type;

    public SearchThrowable(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
