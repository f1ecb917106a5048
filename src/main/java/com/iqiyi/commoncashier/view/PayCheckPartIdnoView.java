package com.iqiyi.commoncashier.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The minor check's second try: the server's message says which part of the ID number to type;
 * digits (an X last) answer "SUCC".
 */
public class PayCheckPartIdnoView extends PayCheckIdnoView {

    public PayCheckPartIdnoView(Context context) {
        super(context);
    }

    public PayCheckPartIdnoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(String message) {
        if (titleView != null) {
            titleView.setText(message);
        }
        show();
    }

    @Override
    protected boolean check(String idPart) {
        return idPart.matches("[0-9]+[0-9Xx]?");
    }
}
