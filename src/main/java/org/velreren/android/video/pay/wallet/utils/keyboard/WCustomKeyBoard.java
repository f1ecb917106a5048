/*
 * Builds the numeric password pad as a View and turns key taps into callback events.
 * showKeyBoardView must run first: it stores the callback, resets the typed buffer and draws four
 * rows, three rows of three digits and then a row of placeholder, digit and delete. Digit order
 * comes from positions, which is filled before drawing and shuffled only when isRandomSort is set.
 * Each tap goes through onKeyClick, which edits the buffer up to maxInputLength and reports type 1
 * with the digit, -1 for delete and 0 once the buffer is full.
 */
package org.velreren.android.video.pay.wallet.utils.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.Random;

import org.velreren.android.video.pay.R;

/**
* Description: 显示密码键盘。
*/

public class WCustomKeyBoard {
    private WOnKeyClickCallBack mOnKeyClickCallBack;
    private StringBuilder inStr;
    /**
     * Digit shown on each key: index 0 goes to the bottom row, and indexes 1 to 9 fill the grid
     * left to right, top to bottom.
     */
    private final int[] positions = new int[10];
    private boolean isRandomSort = false;
    private final Random random = new Random();
    private static final String DELETE_TAG = "d";
    private static final String PLACEHOLDER_TAG = "h";
    /**
     * With 6, the sixth digit triggers the completion event, and later digits are ignored until
     * one is deleted.
     */
    private int maxInputLength = 6;

    public View showKeyBoardView(Context context,  WOnKeyClickCallBack onKeyClickCallBack) {
        View contentView = null;
        // With a null context nothing is set up and null is returned.
        if (context != null) {
            mOnKeyClickCallBack = onKeyClickCallBack;
            // A fresh buffer on each call, so a redrawn pad starts empty.
            inStr = new StringBuilder();
            contentView = drawKeyBoardView(context);
        }
        return contentView;
    }

    private View drawKeyBoardView(Context context) {
        initData();
        View v = View.inflate(context, R.layout.w_keyboard_layout, null);
        LinearLayout mLayout = (LinearLayout) v.findViewById(R.id.w_keyb_layout);
        // Starts at 1 because positions[0] is kept for the bottom row drawn by getLastLine.
        int count = 1;
        for (int i = 0; i < 3; i++) {
            LinearLayout lineLayout = getLineLayout(context);
            for (int j = 0; j < 3; j++) {
                lineLayout.addView(getTextView(context, String.valueOf(positions[count]), R.drawable.w_keyboard_op_bg));
                if (j < 2) {    // 在按钮中间添加间隔View
                    lineLayout.addView(getDview(context, 0));
                }
                count++;
            }
            mLayout.addView(lineLayout); // 添加一行按钮
            // A horizontal line follows each of the three digit rows, so the last row also sits
            // below a divider.
            mLayout.addView(getDview(context, 1));//添加行间分割线
        }
        mLayout.addView(getLastLine(context));
        return v;

    }

    /**
     * 初始化数字顺序数组
     */
    private void initData() {
        for (int i = 0; i < 10; i++) {
            positions[i] = i;
        }
        if (isRandomSort)
            changePosition();
    }


    /**
     * 随机排列数字数组
     */
    private void changePosition() {
        for (int i = 9; i >= 0; i--) {
            // Fisher–Yates shuffle: k is drawn from 0..i and swapped into slot i. For example, i =
            // 9 and k = 3 moves positions[3] to slot 9, which then stays fixed.
            int k = random.nextInt(i+1);
            exchange(k, i);
        }
    }

    private void exchange(int x,int y){
        int t = positions[x];
        positions[x] = positions[y];
        positions[y] = t;
    }

    private LinearLayout getLineLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 1 splits the pad height evenly among the four
        // rows.
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        linearLayout.setLayoutParams(params);
        return linearLayout;
    }

    private TextView getTextView(Context context, String mText, int backGround) {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.width = 0;
        TextView textView = new TextView(context);
        textView.setTextSize(25);
        textView.setText(mText);
        textView.setTextColor(Color.BLACK);
        textView.getPaint().setFakeBoldText(true);
        textView.setGravity(Gravity.CENTER);
        if(backGround>0)
            textView.setBackgroundResource(backGround);
        textView.setLayoutParams(params);
        // The tag equals the text; onKeyClick treats a view as a digit key only when its tag
        // matches its shown text.
        textView.setTag(mText);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKeyClick(v);
            }
        });
        return textView;
    }

    /**
     * 获取分割线
     */
    private View getDview(Context context, int flag) {
        View line = new View(context);
        LayoutParams params = null;
        // Flag 0 gives a 1-pixel-wide vertical separator the height of the row, and flag 1 a
        // 1-pixel-high horizontal line across the pad; any other flag leaves the layout params
        // unset.
        if (flag == 0) {
            params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
        } else if(1 == flag) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        }
        if(params != null)
            line.setLayoutParams(params);
        line.setBackgroundColor(context.getResources().getColor(R.color.p_color_8b8b8b));
        return line;
    }

    /**
     * 获取最后一行按钮
     */
    private View getLastLine(Context context) {
        LinearLayout linearLayout = getLineLayout(context);
        // The left slot gets no icon (icon id -1 fails the > 0 check) and no click listener, so it
        // only fills space.
        linearLayout.addView(getOpView(context, R.drawable.w_keyboard_d_bg, -1,PLACEHOLDER_TAG, false));//添加占位符
        linearLayout.addView(getDview(context, 0));// 在按钮中间添加间隔View
        linearLayout.addView(getTextView(context, String.valueOf(positions[0]), R.drawable.w_keyboard_op_bg));//添加第0个数字
        linearLayout.addView(getDview(context, 0));// 在按钮中间添加间隔View
        linearLayout.addView(getOpView(context, R.drawable.w_keyboard_d_bg, R.drawable.w_kb_dele_icon, DELETE_TAG, true));// 添加删除按钮
        return linearLayout;
    }

    /**
     * 获取功能按钮（占位符或删除按钮）
     */
    private View getOpView(Context context, int TbackGround, int IbackGround, String tag, boolean needListener) {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.width = 0;
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        if(TbackGround > 0)
            linearLayout.setBackgroundResource(TbackGround);
        linearLayout.setLayoutParams(params);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView img = new TextView(context);
        img.setGravity(Gravity.CENTER);
        if(IbackGround > 0)
            img.setBackgroundResource(IbackGround);
        img.setLayoutParams(params2);
        linearLayout.addView(img);
        linearLayout.setTag(tag);
        if(needListener)
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyClick(v);
                }
            });
        else
            linearLayout.setClickable(false);
        return  linearLayout;
    }

    /**
     * 点击事件
     */
    private void onKeyClick(View v) {
        if (v == null || v.getTag() == null || v.getTag().equals(PLACEHOLDER_TAG)) {
            return;
        }

        if (v.getTag().equals(DELETE_TAG)) {
            if (inStr.length() > 0) {
                inStr.delete(inStr.length() - 1, inStr.length());
            }
            // Sent even when the buffer was already empty, so the listener sees every delete tap.
            sendClickCallback(-1,"");
        } else if (v.getTag().equals(((TextView)v).getText())) {
            // A digit past the limit changes nothing and sends no callback. For example, with five
            // digits typed, the sixth sends type 1 and then type 0, and a seventh does nothing.
            if (inStr.length() < getMaxInputLength()) {
                inStr.append(((TextView)v).getText());
                sendClickCallback(1, ((TextView)v).getText());
                if (inStr.length() == getMaxInputLength()) {
                    //输入完最后一位才callBack
                    sendClickCallback(0,"");
                }
            }
        }
    }

    /**
     * 给回调接口发送消息
     */
    private void sendClickCallback(int type, Object content) {
        // After releaseCallback this field is null, and key events are dropped here.
        if (mOnKeyClickCallBack != null)
            mOnKeyClickCallBack.onClickCallBack(type, content);
    }

    private int getMaxInputLength () {
        return maxInputLength;
    }

    public  void releaseCallback() {
        mOnKeyClickCallBack = null;
    }
}
