/*
 * Base for the system-style chat rows. Every constructor runs init for fixed layout settings, and
 * bind applies the text color, size and background that the ItemViewConfig gives for the message
 * type. Subclasses call super.bind first and then set their own text, so the styling is in place
 * before the text changes.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.baselib.utils.ui.DensityUtils;

/**
 * 系统、进房等消息TextView基类
 *
 */
public class MsgBaseTextView extends AppCompatTextView implements ChatItemView {
    public MsgBaseTextView(Context context) {
        super(context);
        init();
    }

    public MsgBaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MsgBaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        // A null config skips all styling and leaves the view as it was last styled.
        if (config == null) {
            return;
        }
        setTextColor(config.getTextColor(getContext(), msgInfo.getType()));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, config.getTextSize(msgInfo.getType()));
        applyBackground(msgInfo, config);
    }

    private void applyBackground(MsgInfo msgInfo, ItemViewConfig config) {
        Drawable drawable = null;
        // A resource id of 0 or below means this message type has no background.
        if (config.getBackgroundRes(msgInfo.getType()) > 0) {
            drawable = getResources().getDrawable(config.getBackgroundRes(msgInfo.getType()));
        }

        if (drawable != null) {
            setPadding(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(1.0F), DensityUtils.dp2px(8.0F), DensityUtils.dp2px(1.0F));
            setBackgroundDrawable(drawable);
        } else {
            setPadding(0, 0, 0, 0);
            setBackgroundDrawable(null);
        }
    }

    protected void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setLineSpacing(0, 1.1f);
        // setTextDirection exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setTextDirection(TEXT_DIRECTION_LTR);
        }
    }
}
