/*
 * Carries one mutable string, item, which the constructor sets.
 */
package com.iqiyi.acg.biz.cartoon.model;

public class ShowRedDotForDownloadEvent {
    public String item;
    public ShowRedDotForDownloadEvent(String item) {
        this.item = item;
    }
}
