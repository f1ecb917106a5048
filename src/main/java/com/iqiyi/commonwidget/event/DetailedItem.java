/*
 * A LabelBase subtype constructed from a text and three further values.
 */
package com.iqiyi.commonwidget.event;

public class DetailedItem extends LabelBase{
    public DetailedItem(String text, String src, long start, int number) {
        super(text);
    }
}
