package com.iqiyi.acg.feedpublishcomponent;

/**
 * A picture made for a publish (the video's extracted thumbnail): its file path (label) and its
 * width (index) and height (count), under the names the publish screens read.
 */
public class PublishItem {
    private final String label;
    private final int index;
    private final int count;

    public PublishItem(String label, int index, int count) {
        this.label = label;
        this.index = index;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }
}
