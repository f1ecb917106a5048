/*
 * Holds one text string, set at construction and read through getText.
 */
package com.iqiyi.commonwidget.event;

public class StringHolder {
    private String text;

    public StringHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
