/*
 * Builds a numeric keypad view in code and tracks the digits typed on it, reporting each key event
 * to one callback. showKeyBoardView stores the callback, resets the typed buffer and builds the
 * view. initData settles the digit order, then drawKeyBoardView lays out three rows of keys from
 * positions[1..9] and a last row with positions[0] between two operation cells. Every clickable
 * cell goes through onKeyClick, which updates inStr against maxInputLength and forwards events via
 * sendClickCallback until releaseCallback clears the callback.
 */
package com.velreren.financesdk.forpay.util.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;
import org.velreren.android.video.pay.wallet.utils.keyboard.WOnKeyClickCallBack;

import java.util.Random;

public class WCustomKeyBoard {


    /**
     * Digit shown in each key slot, always a permutation of 0..9: slots 1 to 9 fill the grid row
     * by row and slot 0 sits in the bottom row.
     */
    private final int[] positions = new int[10];
    /**
     * When true, initData shuffles positions so the digit order changes each time the view is
     * built.
     */
    private boolean isRandomSort = false;
    private final Random random = new Random();
    private WOnKeyClickCallBack mOnKeyClickCallBack;

    /**
     * Digits typed so far; every showKeyBoardView call creates a fresh buffer, so earlier input is
     * not carried over.
     */
    private StringBuilder inStr;
    private int maxInputLength = 6;


    public View showKeyBoardView(Context context, WOnKeyClickCallBack wOnKeyClickCallBack) {
        // Without a context no view is built and the caller receives null.
        if (context == null) {
            return null;
        }
        this.mOnKeyClickCallBack = wOnKeyClickCallBack;
        inStr = new StringBuilder();
        return drawKeyBoardView(context);
    }

    private View drawKeyBoardView(Context context) {
        // The digit order must be settled before any key is created, since each key's label and
        // tag are read from positions.
        initData();
        View view = View.inflate(context, R.layout.p_w_keyboard_layout, null);
        LinearLayout keys_ll = (LinearLayout) view.findViewById(R.id.w_keyb_layout);
        // Starts at 1 because slot 0 belongs to the bottom row; the 3x3 loop walks slots 1 through
        // 9.
        int position = 1;
        for (int i = 0; i < 3; i++) {
            LinearLayout linearLayout = getLineLayout(context);
            for (int j = 0; j < 3; j++) {
                TextView selectkey = getTextView(context, positions[position] + "", R.drawable.w_keyboard_op_bg);
                linearLayout.addView(selectkey);
                // Vertical dividers go only between keys, giving two per row of three.
                if (j < 2) {
                    View d_view = getDview(context, 0);
                    linearLayout.addView(d_view);
                }
                position++;
            }
            keys_ll.addView(linearLayout);
            // A horizontal divider follows every grid row, including the third, separating it from
            // the bottom row.
            View d_view_h = getDview(context, 1);
            keys_ll.addView(d_view_h);
        }
        View lastLine = getLastLine(context);
        keys_ll.addView(lastLine);

        return view;
    }

    private void initData() {
        // Resets to the order 0..9, so an unshuffled view shows 1 to 9 in the grid and 0 at the
        // bottom.
        for (int i = 0; i < 10; i++) {
            positions[i] = i;
        }
        if (isRandomSort)
            changePosition();
    }

    private void changePosition() {
        // Fisher-Yates shuffle: each pass swaps slot i with a random slot j in 0..i. For example,
        // i = 9 may draw j = 4 and swap slots 4 and 9. Slots above i are not touched again, so
        // each ordering is equally likely.
        for (int i = 9; i >= 0; i--) {
            int j = random.nextInt(i + 1);
            exchange(j, i);
        }
    }

    private void exchange(int j, int i) {
        int tmp = positions[j];
        positions[j] = positions[i];
        positions[i] = tmp;
    }

    private LinearLayout getLineLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 1 gives each row an equal share of the keypad's height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        linearLayout.setLayoutParams(lp);
        return linearLayout;
    }


    private TextView getTextView(Context context, String key, int background) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        // Width 0 with weight 1 spreads the cells evenly across the row, whatever their content.
        lp.width = 0;
        TextView selectkey = new TextView(context);
        selectkey.setTextSize(25f);
        selectkey.setText(key);
        selectkey.setTextColor(Color.BLACK);
        selectkey.getPaint().setFakeBoldText(true);
        selectkey.setGravity(Gravity.CENTER);
        if (background > 0)
            selectkey.setBackgroundResource(background);
        selectkey.setLayoutParams(lp);
        // The tag equals the label text; onKeyClick uses that match to treat the view as a digit
        // key.
        selectkey.setTag(key);
        selectkey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        return selectkey;
    }


    private View getDview(Context cotnext, int dsize) {
        View divide_ = new View(cotnext);
        // dsize 0 gives a 1-pixel-wide divider spanning the row height, and 1 gives a 1-pixel-tall
        // divider spanning the width; any other value leaves the layout params unset.
        LinearLayout.LayoutParams lp = null;
        if (dsize == 0)//竖
            lp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
        else if (1 == dsize)//横
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);

        if (lp != null)
            divide_.setLayoutParams(lp);
        divide_.setBackgroundColor(cotnext.getResources().getColor(R.color.p_color_8b8b8b));
        return divide_;
    }


    private View getLastLine(Context context) {
        LinearLayout linearLayout = getLineLayout(context);
        // Left cell of the bottom row has no icon, tag "h" and is not clickable; onKeyClick also
        // ignores the tag "h".
        View h_view = getOpView(context, R.drawable.w_keyboard_d_bg, -1, "h", false);
        linearLayout.addView(h_view);
        View d_view = getDview(context, 0);
        linearLayout.addView(d_view);
        TextView selectkey = getTextView(context, positions[0] + "", R.drawable.w_keyboard_op_bg);
        linearLayout.addView(selectkey);
        View d_view2 = getDview(context, 0);
        linearLayout.addView(d_view2);
        // Right cell shows the icon and carries tag "d", which onKeyClick handles by removing the
        // last digit.
        View delete = getOpView(context, R.drawable.w_keyboard_d_bg, R.drawable.p_w_kb_dele_icon, "d", true);
        linearLayout.addView(delete);
        return linearLayout;
    }


    /**
     * Builds a weighted cell that centres a wrap-content TextView used only to show a drawable.
     * The tag is set on the outer LinearLayout, which is the view passed to onKeyClick.
     */
    private View getOpView(Context context, int background, int drawable, String tag, boolean cancanclick) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.weight = 1;
        lp.width = 0;
        LinearLayout wl = new LinearLayout(context);
        wl.setGravity(Gravity.CENTER);
        if (background > 0)
            wl.setBackgroundResource(background);
        wl.setLayoutParams(lp);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView w_img = new TextView(context);
        w_img.setGravity(Gravity.CENTER);
        if (drawable > 0)
            w_img.setBackgroundResource(drawable);
        w_img.setLayoutParams(blp);
        wl.addView(w_img);
        wl.setTag(tag);
        if (cancanclick)
            wl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyClick(v);
                }
            });
        else
            wl.setClickable(false);
        return wl;
    }

    private void onKeyClick(View view) {
        // Views without a tag are ignored.
        if (view == null || view.getTag() == null) {
            return;
        }
        if (view.getTag().equals("h")) {
            return;
        }
        // Every tag other than "d" is treated as a digit; the view is cast to TextView, which
        // holds for the keys built by getTextView.
        if (!view.getTag().equals("d")) {
            // Digits are accepted only below the length limit; once it is full, further digit taps
            // change nothing and send no callback.
            if (view.getTag().equals(((TextView) view).getText()))
                if (inStr.length() < getMaxInputLength()) {
                    inStr.append(((TextView) view).getText());
                    // Code 1 carries the typed digit.
                    sendClickCallback(1, ((TextView) view).getText());
                    // Reaching the limit sends code 0 right after the last digit. With the limit
                    // 6, the sixth tap yields (1, digit) and then (0, "").
                    if (inStr.length() == getMaxInputLength()) {
                        sendClickCallback(0, "");
                    }
                }

        } else {
            // Delete trims one character when there is one, but code -1 is sent even when the
            // buffer is already empty.
            if (inStr.length() > 0)
                inStr.delete(inStr.length() - 1, inStr.length());
            sendClickCallback(-1, "");
        }

    }
    /**
     * Once releaseCallback has cleared the listener, events are dropped without notice.
     */
    private void sendClickCallback(int position,Object obj){
        if(mOnKeyClickCallBack!=null){
            mOnKeyClickCallBack.onClickCallBack(position,obj);
        }
    }

    private int getMaxInputLength() {
        return maxInputLength;
    }

    public void releaseCallback() {
        mOnKeyClickCallBack = null;
    }



}
