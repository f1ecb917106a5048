package com.velreren.zt.live.player.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet over the player that slides in from an edge (right to left: it sits at the right edge)
 * and holds one content view. FULL_HEIGHT sheets take the screen's height unless a height is
 * given; the size is the sheet's width (a layout size: -1 fills the screen). dismissAll closes every sheet shown.
 */
public class DialogSheet extends Dialog {
    public enum DirectType {
        RIGHT_TO_LEFT
    }

    public enum Type {
        FULL_HEIGHT
    }

    private static final List<DialogSheet> SHOWN = new ArrayList<>();

    private DirectType directType = DirectType.RIGHT_TO_LEFT;
    private Type type = Type.FULL_HEIGHT;
    private int size = ViewGroup.LayoutParams.WRAP_CONTENT;
    private Integer height;

    protected DialogSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static DialogSheet create(Context context) {
        return new DialogSheet(context);
    }

    public static void dismissAll() {
        for (DialogSheet sheet : new ArrayList<>(SHOWN)) {
            sheet.dismiss();
        }
        SHOWN.clear();
    }

    public void setDirectType(DirectType directType) {
        this.directType = directType;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** A layout height that takes the place of the type's. */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setContent(View content) {
        setContentView(content);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = directType == DirectType.RIGHT_TO_LEFT ? Gravity.END | Gravity.TOP : Gravity.START;
            params.width = size;
            if (height != null) {
                params.height = height;
            } else {
                params.height = type == Type.FULL_HEIGHT ? ViewGroup.LayoutParams.MATCH_PARENT
                        : ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            window.setAttributes(params);
        }
        super.show();
        if (!SHOWN.contains(this)) {
            SHOWN.add(this);
        }
    }

    @Override
    public void dismiss() {
        SHOWN.remove(this);
        super.dismiss();
    }
}
