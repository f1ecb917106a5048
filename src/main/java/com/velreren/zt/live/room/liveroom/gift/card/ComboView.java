/*
 * Draws a combo count as an x-sign image followed by one to four digit images. It picks one of
 * three drawable styles by the size of the combo. The constructor inflates the layout through the
 * overridable inflateView, so the landscape subclass can swap layouts, and then looks up the image
 * views. setCombo can only be used once that lookup has run.
 */
package com.velreren.zt.live.room.liveroom.gift.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.zt.live.room.R;

/**
 * 连击数View
 */
public class ComboView extends LinearLayout {

    private ImageView multiImage = null; // 1~3位可变的x符号图片
    private ImageView image1 = null;
    private ImageView image2 = null;
    private ImageView image3 = null;
    private ImageView image4 = null;

    /**
     * Digit drawables indexed by digit value 0 to 9. frames1, frames2 and frames3 are the three
     * styles that setCombo chooses between by combo range.
     */
    private final int[] frames1 = {R.drawable.zt_combo_1_0, R.drawable.zt_combo_1_1, R.drawable.zt_combo_1_2,
            R.drawable.zt_combo_1_3, R.drawable.zt_combo_1_4, R.drawable.zt_combo_1_5,
            R.drawable.zt_combo_1_6, R.drawable.zt_combo_1_7, R.drawable.zt_combo_1_8, R.drawable.zt_combo_1_9};
    private final int[] frames2 = {R.drawable.zt_combo_2_0, R.drawable.zt_combo_2_1, R.drawable.zt_combo_2_2,
            R.drawable.zt_combo_2_3, R.drawable.zt_combo_2_4, R.drawable.zt_combo_2_5,
            R.drawable.zt_combo_2_6, R.drawable.zt_combo_2_7, R.drawable.zt_combo_2_8, R.drawable.zt_combo_2_9};
    private final int[] frames3 = {R.drawable.zt_combo_3_0, R.drawable.zt_combo_3_1, R.drawable.zt_combo_3_2,
            R.drawable.zt_combo_3_3, R.drawable.zt_combo_3_4, R.drawable.zt_combo_3_5,
            R.drawable.zt_combo_3_6, R.drawable.zt_combo_3_7, R.drawable.zt_combo_3_8, R.drawable.zt_combo_3_9};

    public ComboView(Context context) {
        this(context, null);
    }

    public ComboView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ComboView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(); //在inflateView的时候多态调用
    }

    private void initViews() {
        // inflateView runs while the superclass constructor is still executing, so an override
        // runs before its own class's constructor body and field initializers. The inflated layout
        // must contain img_multi and img_1 to img_4 for the lookups below.
        inflateView();
        multiImage = (ImageView) findViewById(R.id.img_multi);
        image1 = (ImageView) findViewById(R.id.img_1);
        image2 = (ImageView) findViewById(R.id.img_2);
        image3 = (ImageView) findViewById(R.id.img_3);
        image4 = (ImageView) findViewById(R.id.img_4);
    }

    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_gift_combo, this);
    }

    /**
     * A combo of up to 10 uses style 1, 11 to 20 uses style 2, and 21 and above uses style 3, for
     * both the x sign and the digits. For example, 15 picks frames2 and shows 1 then 5.
     */
    public void setCombo(int combo) {
        int[] frames;
        if (combo < 11) {
            multiImage.setImageResource(R.drawable.zt_combo_1_x);
            frames = frames1;
            showDigits(frames, combo);
        } else if (combo < 21) {
            multiImage.setImageResource(R.drawable.zt_combo_2_x);
            frames = frames2;
            showDigits(frames, combo);
            image2.setVisibility(View.VISIBLE);
        } else {
            multiImage.setImageResource(R.drawable.zt_combo_3_x);
            frames = frames3;
            showDigits(frames, combo);
        }
    }


    /**
     * Draws the lowest four decimal digits of number left to right, starting at image1. The
     * leading nonzero digit decides how many slots show, and inner zeros are drawn, so 1207 gives
     * 1, 2, 0, 7 and 105 gives 1, 0, 5.
     */
    private void showDigits(int[] frames, int number) {
        // The trailing slots are hidden first so a shorter number does not keep digits left over
        // from a longer earlier one. INVISIBLE keeps their space in the layout, and image1 is
        // never hidden here.
        image2.setVisibility(View.INVISIBLE);
        image3.setVisibility(View.INVISIBLE);
        image4.setVisibility(View.INVISIBLE);

        int digit1 = number % 10;
        int digit2 = number / 10 % 10;
        int digit3 = number / 100 % 10;
        int digit4 = number / 1000 % 10;
        if (digit4 > 0) {   //四位数
            image1.setImageResource(frames[digit4]);
            image2.setImageResource(frames[digit3]);
            image3.setImageResource(frames[digit2]);
            image4.setImageResource(frames[digit1]);
            image2.setVisibility(View.VISIBLE);
            image3.setVisibility(View.VISIBLE);
            image4.setVisibility(View.VISIBLE);
        } else if (digit3 > 0) {    //三位数
            image1.setImageResource(frames[digit3]);
            image2.setImageResource(frames[digit2]);
            image3.setImageResource(frames[digit1]);
            image2.setVisibility(View.VISIBLE);
            image3.setVisibility(View.VISIBLE);
        } else if (digit2 > 0) {    //两位数
            image1.setImageResource(frames[digit2]);
            image2.setImageResource(frames[digit1]);
            image2.setVisibility(View.VISIBLE);
        } else {    //一位数
            image1.setImageResource(frames[digit1]);
        }
    }

}
