package com.iqiyi.acg.feedpublishcomponent.longfeed;

/**
 * A host (LimitEditText's Context) that counts the text of all its fields, so that one field's
 * 5000-character limit covers them together.
 */
public interface TextLengthProvider {
    int getTotalTextLength();
}
