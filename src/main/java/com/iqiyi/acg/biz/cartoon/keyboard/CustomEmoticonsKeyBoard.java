/*
 * Customizes the XhsEmoticonsKeyBoard library keyboard with its own layouts and icon switching.
 * The overridden hooks inflate the app layouts, show or hide ekF, ekG and ekE in two opposite
 * sets, and swap ekG between the soft_emoj and soft_broad drawables. Whenever the base class
 * reports a height through df, the function panel height is reset to funcViewHeightDp converted to
 * pixels. setContentRandomTip puts a random entry from a cached string array into ekF as its hint.
 */
package com.iqiyi.acg.biz.cartoon.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;

import java.util.Random;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.utils.a;
import sj.keyboard.widget.EmoticonsEditText;

/**
 * @description 自定义软键盘
 */

public class CustomEmoticonsKeyBoard extends XhsEmoticonsKeyBoard {
    /**
     * Function panel height in dp, 80 by default; public, so a new value takes effect the next
     * time df runs.
     */
    public int funcViewHeightDp;
    private String[] contentTips;

    public CustomEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        funcViewHeightDp = 80;
    }

    @Override
    protected void sx() {
        // Passing this as the root attaches the inflated layout directly to the keyboard.
        mInflater.inflate(R.layout.view_keyboard_userdef, this);
    }

    @Override
    protected View sy() {
        // Inflated with no parent, so the view is returned unattached.
        return mInflater.inflate(R.layout.view_func_emoticon_userdef, null);
    }

    @Override
    public void reset() {
        a.ii(getContext());
        ekJ.aUb();
        ekG.setImageResource(R.drawable.soft_emoj);
    }

    @Override
    protected void df(int height) {
        super.df(height);
        // Called after super.df so this fixed height replaces the one passed in.
        setFuncViewHeight(a.dip2px( getContext(), funcViewHeightDp));
    }

    @Override
    public void dg(int type) {
        // Type -1 sends a behavior pingback with code "1300103" and shows soft_broad; any other
        // type shows soft_emoj. aTW runs in both cases.
        if (-1 == type) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_ACTION, PingbackConstants.BEHAVIOR_PAGE,
                    "1300103", "comexpression", null);
            ekG.setImageResource(R.drawable.soft_broad);
        } else {
            ekG.setImageResource(R.drawable.soft_emoj);
        }

        aTW();
    }

    @Override
    protected void sz() {
        ekF.setVisibility(VISIBLE);
        ekG.setVisibility(VISIBLE);
        ekE.setVisibility(GONE);
    }

    @Override
    protected void sA() {
        // Opposite of sz; it then calls reset, which also puts ekG back to soft_emoj.
        ekF.setVisibility(GONE);
        ekG.setVisibility(GONE);
        ekE.setVisibility(VISIBLE);
        reset();
    }

    @Override
    protected void sB() {
        ekF.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch makes ekF focusable if it is not focused; returning false lets the
                // view's own touch handling run so it can take focus.
                if (!ekF.isFocused()) {
                    ekF.setFocusable(true);
                    ekF.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
    }

    @Override
    public EmoticonsEditText getEtChat() {
        return super.getEtChat();
    }

    public void setContentRandomTip(){
        if (contentTips == null){
            // Loaded on the first call only and cached in contentTips.
            contentTips = getResources().getStringArray(R.array.dynamic_detail_content_tips);
        }

        Random random = new Random();
        // nextInt(length) gives an index from 0 to length - 1; an empty array would make it throw
        // IllegalArgumentException.
        int i = random.nextInt(contentTips.length);

        ekF.setHint(contentTips[i]);
    }

}
