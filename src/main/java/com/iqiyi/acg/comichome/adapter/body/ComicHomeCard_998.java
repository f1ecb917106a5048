/*
 * Defines a card that binds no data and finds no views, with its bottom margin and footer margins
 * all set to zero.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;
import android.view.ViewGroup;

public class ComicHomeCard_998 extends AbsCommonCard {
    public ComicHomeCard_998(int viewType, ViewGroup parent) {
        super(viewType, parent);
    }

    @Override
    void setupViews(View v) {

    }

    @Override
    int getBottomMargin() {
        return 0;
    }

    @Override
    int getFootTopMargin() {
        return 0;
    }

    @Override
    int getFootBottomMargin() {
        return 0;
    }

    @Override
    void bindBody() {

    }
}
