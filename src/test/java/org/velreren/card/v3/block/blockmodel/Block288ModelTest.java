package org.velreren.card.v3.block.blockmodel;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.video.card.R;

/**
 * The first text and its button: the button follows the text whole, neither on top of it nor cut.
 */
@RunWith(RobolectricTestRunner.class)
public class Block288ModelTest {

    @Test
    public void theButtonFollowsTheFirstText() {
        CardLayout.CardRow row = new CardLayout.CardRow();
        row.rowType = RowModelType.BODY;
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        View block = new Block288Model(null, row, new Block(), null).translateXML(parent);
        parent.addView(block);
        View text = block.findViewById(R.id.meta1);
        View button = block.findViewById(R.id.button1);
        text.getLayoutParams().width = 200;
        button.getLayoutParams().width = 80;

        parent.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(500, MeasureSpec.AT_MOST));
        parent.layout(0, 0, 1080, parent.getMeasuredHeight());

        assertEquals(text.getRight(), button.getLeft());
        assertEquals(80, button.getWidth());
    }
}
