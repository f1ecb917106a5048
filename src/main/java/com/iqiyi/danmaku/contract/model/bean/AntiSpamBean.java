package com.iqiyi.danmaku.contract.model.bean;

import java.io.Serializable;

/**
 * One word of the anti-spam list (the zipped JSON in the assets): a sent danmaku containing a word
 * labelled 1 is held back once with the convention tip.
 */
public class AntiSpamBean implements Serializable {
    private String word;
    private int label;

    public String getWord() {
        return word;
    }

    public int getLabel() {
        return label;
    }
}
