/*
 * Creates a Button for a widget, styles it from the css font and base settings, and shows the
 * widget's content as its text. Styling runs only from AbsCreator.createView when a css was found.
 * The text is set only in sendData, reached through bindData, so a freshly created button stays
 * blank until data is bound.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.acg.comichome.smart.bean.BaseBean;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.comichome.smart.bean.FontBean;
import com.iqiyi.acg.comichome.smart.bean.WidgetBean;
import com.iqiyi.acg.comichome.smart.ScaleUtils;
import com.iqiyi.acg.runtime.router.block.BlockContext;

class ButtonWidgetCreator extends WidgetCreator<Button> {

    public ButtonWidgetCreator(BlockContext blockContext) {
        super(blockContext);
    }

    @Override
    protected Button createView() {
        return new Button(getBlockContext().getContext());
    }

    @Override
    protected void sendData(WidgetBean widgetBean) {
        // A null widget leaves the previous text in place.
        if (widgetBean == null) {
            return;
        }
        mView.setText(widgetBean.getContent());
    }

    @Override
    protected void setAttr(Button textView, CssBean cssBean) {
        // Each part is skipped when the css lacks it.
        font(cssBean.getFont(), textView);
        text(cssBean.getBase(), textView);
    }

    /**
     * A size above 0 is converted with ScaleUtils.scaleToDegrees. An empty colour, or a weight
     * other than 2, leaves the view's default.
     */
    private void font(FontBean font, TextView textView) {
        if (font == null || textView == null) return;
        // textSize
        if (font.getSize() > 0) {
            textView.setTextSize(ScaleUtils.scaleToDegrees(font.getSize()));
        }
        // color
        if (!TextUtils.isEmpty(font.getColor())) {
            textView.setTextColor(Color.parseColor(font.getColor()));
        }
        // weight 字重 2：粗体
        if (font.getWeight() == 2) {
            textView.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * A positive numlines caps the lines and ends cut text with an ellipsis. A value of 0 or less
     * sets no limit.
     */
    private void text(BaseBean baseBean, Button textView) {
        if (baseBean == null || textView == null) return;
        setGravity(textView, baseBean.getAlign());
        int line = baseBean.getNumlines();
        if (line > 0) {
            textView.setMaxLines(line);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Any align other than CENTER or RIGHT, including an unset 0, falls back to START.
     */
    private void setGravity(Button button, int align) {
        int conGravity;
        if (align == BaseBean.CENTER) {//居中
            conGravity = Gravity.CENTER_HORIZONTAL;
        } else if (align == BaseBean.RIGHT) {//居右
            conGravity = Gravity.END;
        } else {//居左
            conGravity = Gravity.START;
        }
        button.setGravity(conGravity);
    }
}
