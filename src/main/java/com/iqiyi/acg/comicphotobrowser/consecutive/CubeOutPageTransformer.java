/*
 * Rotates each page about the edge it shares with its neighbour, 90 degrees per unit of offset,
 * pivoting on the right edge for pages left of centre and the left edge otherwise.
 */
package com.iqiyi.acg.comicphotobrowser.consecutive;

import android.view.View;

public class CubeOutPageTransformer extends BasePageTransformer {

    private int cameraDistanceFactor = 20;

    @Override
    public void transformPage(View view, float position) {
        view.setCameraDistance(view.getWidth() * cameraDistanceFactor);
        view.setPivotX(position < 0 ? view.getWidth() : 0);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isClipChildren() {
        return true;
    }
}
