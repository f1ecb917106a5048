/*
 * Adds the same pixel gap to RecyclerView items, giving each item left and bottom spacing and
 * every fourth item a right gap as well, in rows of four.
 */
package com.iqiyi.acg.imagepicker.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {

                this.spacing = spacing;

        }

        @Override

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                outRect.bottom = spacing; //设置偏移量

                outRect.left = spacing;

                // Positions 3, 7, 11 and so on end a row of four (7 % 4 == 3), so only they get a
                // right gap. No top offset is set anywhere.
                if (parent.getChildLayoutPosition(view) % 4 == 3) {

                        outRect.right = spacing;
                }
        }
}
