package org.velreren.basecard.v3.viewmodel.block;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.basecard.common.config.ContextConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.block.blockmodel.Block9Model;

/**
 * The play button of a video block.
 */
@RunWith(RobolectricTestRunner.class)
public class AbsVideoBlockModelTest {

    @Test
    public void playButtonWithTextAndNoLayoutParamsGoesBackToIcon() {
        CardContext.putConfig(new ContextConfig(RuntimeEnvironment.getApplication()) { });
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        CommonRowModel row = new CommonRowModel(new CardModelHolder(new Card(), null), null, null, 1,
                RowModelType.BODY, null, null);
        Block9Model model = new Block9Model(row, null, new Block(), null);
        // not yet laid out: no layout params; it shows the free-flow text of an earlier bind
        ButtonView play = new ButtonView(RuntimeEnvironment.getApplication());
        play.getTextView().setVisibility(View.VISIBLE);
        Block9Model.ViewHolder holder = new Block9Model.ViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()));
        model.bindPlayButton(holder, play, new Video());
        assertFalse(play.isTextVisibile());
    }
}
