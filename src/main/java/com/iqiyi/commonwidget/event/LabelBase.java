package com.iqiyi.commonwidget.event;

/**
 * A text label; the same holder as StringHolder, under the name the items use.
 */
public class LabelBase extends StringHolder {
    public LabelBase(String text) {
        super(text);
    }
}
