package com.iqiyi.acg.biz.cartoon.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.iqiyi.acg.R;

import sj.keyboard.widget.EmoticonsToolBarView;

/**
 * The emoticon keyboard of the comment form: a dialog at the bottom of the screen with its tool
 * bar and the emoticons' grid, shown over the form without taking the focus from its fields.
 */
public class KeyboardDialog extends Dialog {

    private final GridView emoticonsGrid;
    private final EmoticonsToolBarView toolBarView;

    public KeyboardDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_comment_keyboard);
        emoticonsGrid = findViewById(R.id.comment_keyboard_grid);
        toolBarView = findViewById(R.id.comment_keyboard_toolbar);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        emoticonsGrid.setAdapter(adapter);
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return toolBarView;
    }

    public void showKeyboard() {
        show();
    }
}
