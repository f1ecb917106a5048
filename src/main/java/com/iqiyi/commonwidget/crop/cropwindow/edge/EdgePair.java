package com.iqiyi.commonwidget.crop.cropwindow.edge;

/**
 * The edges a handle drags: the one that follows the finger and the one that follows the ratio.
 */
public class EdgePair {
    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
