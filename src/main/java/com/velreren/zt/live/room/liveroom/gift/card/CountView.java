/*
 * Draws a count as one to four digit images from a single style set, with no x sign. The
 * constructor inflates the layout through the overridable inflateView, which the landscape
 * subclass replaces, and then finds the four image views. setCount only works after that lookup.
 */
package com.velreren.zt.live.room.liveroom.gift.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velreren.zt.live.room.R;

/***
 * 中心数量View
 */
public class CountView extends RelativeLayout {

    private ImageView image1 = null;
    private ImageView image2 = null;
    private ImageView image3 = null;
    private ImageView image4 = null;

    /**
     * Digit drawables indexed by digit value 0 to 9; these are the same drawables as the first
     * combo style.
     */
    private final int[] frames = {R.drawable.zt_combo_1_0, R.drawable.zt_combo_1_1, R.drawable.zt_combo_1_2,
            R.drawable.zt_combo_1_3, R.drawable.zt_combo_1_4, R.drawable.zt_combo_1_5,
            R.drawable.zt_combo_1_6, R.drawable.zt_combo_1_7, R.drawable.zt_combo_1_8, R.drawable.zt_combo_1_9};

    public CountView(Context context) {
        this(context, null);
    }

    public CountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(); //在inflateView的时候多态调用
    }

    private void initViews() {
        // The inflated layout must supply img_1 to img_4, and an override runs before the
        // subclass's own constructor body.
        inflateView();
        image1 = (ImageView) findViewById(R.id.img_1);
        image2 = (ImageView) findViewById(R.id.img_2);
        image3 = (ImageView) findViewById(R.id.img_3);
        image4 = (ImageView) findViewById(R.id.img_4);
    }

    protected void inflateView() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_gift_count, this);
    }

    /**
     * Always uses the single frames set, so the style does not change with the size of count.
     */
    public void setCount(int count) {
        int[] frames = this.frames;
        showDigits(frames, count);
    }


    private void showDigits(int[] frames, int number) {
        // GONE collapses the unused slots so the shown digits take only their own width, unlike
        // the INVISIBLE used by the combo view. image1 is never hidden.
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        image4.setVisibility(View.GONE);

        // Only the lowest four digits are drawn; for example, 12345 gives 2, 3, 4, 5.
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
            // Also covers 0, which draws frames[0] in image1.
            image1.setImageResource(frames[digit1]);
        }
    }

}
