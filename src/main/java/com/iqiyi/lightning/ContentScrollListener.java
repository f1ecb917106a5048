package com.iqiyi.lightning;

/**
 * The chapter's content scrolled: offset is how far it is scrolled, extent how far it can scroll
 * (the chapter's end). The chapter view tells its container, which tells the reader's root view.
 */
public interface ContentScrollListener {
    void onContentScrolled(int offset, int extent);
}
