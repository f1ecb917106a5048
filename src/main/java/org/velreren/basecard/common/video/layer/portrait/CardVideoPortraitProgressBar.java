/*
 * Portrait variant of the card video seek bar: the three constructors only forward to the base
 * class, and the one change is initSeekListener, which supplies a listener whose thumb uses
 * portrait drawables for the normal and pressed states.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.layer.CardVideoProgressBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;

public class CardVideoPortraitProgressBar extends CardVideoProgressBar {

    public CardVideoPortraitProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    public CardVideoPortraitProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoPortraitProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public SeekBar.OnSeekBarChangeListener initSeekListener() {
        return new PortraitSeekChangedListener();
    }

    /**
     * Keeps all seek handling of SeekChangedListener and only swaps the two thumb drawables.
     */
    class PortraitSeekChangedListener extends SeekChangedListener {
        @Override
        protected int getThumbDrawableId() {
            return R.drawable.video_player_progress_seekbar_normal;
        }

        @Override
        protected int getThumbDrawablePressedId() {
            return R.drawable.video_player_progress_seekbar_pressed;
        }
    }
}
