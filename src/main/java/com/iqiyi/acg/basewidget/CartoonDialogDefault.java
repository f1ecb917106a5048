/*
 * A two-button confirm dialog built on BaseCartoonDialog. getDialogLayout names the layout, and
 * findView caches its message TextView and its two button TextViews. Every setter then writes
 * straight into those cached views, so the setters only work after findView has run; until then
 * the fields are null. The many alias setters all pass through to setMessage, setMessageGravity,
 * setPositiveButton or setNegativeButton.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import androidx.annotation.StringRes;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class CartoonDialogDefault extends BaseCartoonDialog {
    /**
     * Filled by findView. It holds the single text line that the message, content and title
     * setters all share, so whichever of them is called last wins.
     */
    private TextView tv_message;
    private TextView tv_negative;
    private TextView tv_positive;

    public CartoonDialogDefault(Context context) {
        super(context);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.cartoon_dialog_default;
    }

    @Override
    public void findView(Window window) {
        // The lookups go through the Window, so they find views in the inflated dialog layout; an
        // id missing from that layout leaves its field null.
        tv_message = window.findViewById(R.id.cartoon_dialog_tv_message);
        tv_negative = window.findViewById(R.id.cartoon_dialog_tv_negative);
        tv_positive = window.findViewById(R.id.cartoon_dialog_tv_positive);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setMessageTextSize(int size){
        // The size is read as sp, so 16 gives 16 scaled pixels, which follow the user's font-size
        // setting.
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
    /**
     * Takes a string resource id rather than literal text, so callers can pass R.string values
     * directly.
     */
    public void setMessage(@StringRes int message) {
        tv_message.setText(message);
    }

    /** How the message lines up in its box (the confirm dialogs centre it). */
    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    /** Same as {@link #setMessageGravity(int)}. */
    public void setGravity(int gravity) {
        setMessageGravity(gravity);
    }

    /** The content, title and button forms of other callers; the dialog has one text line, so a title takes its place. */
    public void setContent(String message) { setMessage(message); }
    public void setContent(@StringRes int message) { setMessage(message); }
    public void setContentText(String message) { setMessage(message); }
    public void setContentRes(@StringRes int message) { setMessage(message); }
    public void setTitle(String title) { setMessage(title); }
    public void setContentGravity(int gravity) { setMessageGravity(gravity); }
    public void setConfirmButton(String text, View.OnClickListener listener) { setPositiveButton(text, listener); }
    public void setPositive(String text, View.OnClickListener listener) { setPositiveButton(text, listener); }
    public void setRightButton(String text, View.OnClickListener listener) { setPositiveButton(text, listener); }
    public void setCancelButton(String text, View.OnClickListener listener) { setNegativeButton(text, listener); }
    public void setNegative(String text, View.OnClickListener listener) { setNegativeButton(text, listener); }
    public void setLeftButton(String text, View.OnClickListener listener) { setNegativeButton(text, listener); }

    /**
     * Sets the left (cancel) text and its click listener in one call; the listener replaces any
     * earlier one on that button.
     */
    public void setNegativeButton(String buttonText, View.OnClickListener listener) {
        tv_negative.setText(buttonText);
        tv_negative.setOnClickListener(listener);
    }
    /**
     * buttonText is a string resource id, which TextView.setText resolves.
     */
    public void setNegativeButton(int buttonText, View.OnClickListener listener) {
        tv_negative.setText(buttonText);
        tv_negative.setOnClickListener(listener);
    }
    public void setPositiveButton(String buttonText, View.OnClickListener listener) {
        tv_positive.setText(buttonText);
        tv_positive.setOnClickListener(listener);
    }
    public void setPositiveButton(int buttonText, View.OnClickListener listener) {
        tv_positive.setText(buttonText);
        tv_positive.setOnClickListener(listener);
    }
}
