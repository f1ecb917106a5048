/*
 * Renders a text widget as a TextView. setAttr applies the font and base css, and sendData hands
 * the widget content to RichTextHelper together with the block context. Font size, shadow blur and
 * shadow offsets go through ScaleUtils, and colours are parsed with Color.parseColor.
 */
package com.iqiyi.acg.comichome.smart.creater;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.iqiyi.acg.comichome.smart.ScaleUtils;
import com.iqiyi.acg.comichome.smart.RichTextHelper;
import com.iqiyi.acg.comichome.smart.bean.BaseBean;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.comichome.smart.bean.FontBean;
import com.iqiyi.acg.comichome.smart.bean.WidgetBean;
import com.iqiyi.acg.runtime.router.block.BlockContext;

/**
 * 文本图层的实现类
 */
class TextWidgetCreator extends WidgetCreator<TextView> {
    public TextWidgetCreator(BlockContext blockContext) {
        super(blockContext);
    }

    @Override
    protected TextView createView() {
        return new TextView(getBlockContext().getContext());
    }

    @Override
    protected void sendData(WidgetBean data) {
        if (data == null) {
            return;
        }
        RichTextHelper.setRichText(mView, data.getContent(), getBlockContext());
    }

    @Override
    protected boolean isWrap() {
        return true;
    }

    @Override
    protected void setAttr(TextView view, CssBean cssBean) {
        // cssBean itself must be non-null here; its font and base parts may be null, and the
        // matching helper then does nothing.
        view.setIncludeFontPadding(false);
        FontBean fontBean = cssBean.getFont();
        font(fontBean, view);
        BaseBean baseBean = cssBean.getBase();
        text(baseBean, view);
    }

    private void text(BaseBean baseBean, TextView view) {
        if (baseBean == null || view == null) {
            return;
        }
        setGravity(view, baseBean.getAlign());
        int maxLines = baseBean.getNumlines();
        // Only a positive line count is applied, always with an end ellipsis; 0 or less leaves the
        // view's line limit and ellipsis as they were.
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
            if (baseBean.getNumlines() >= 1) {
                view.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                view.setEllipsize(null);
            }
        }
    }

    private void setGravity(TextView view, int gravity) {
        // Align 3 centres and 2 aligns to the end; any other value, including 0 and 1, aligns to
        // the start.
        int realGravity = Gravity.START;
        if (gravity == 3) {
            realGravity = Gravity.CENTER;
        } else if (gravity == 2) {
            realGravity = Gravity.END;
        }
        view.setGravity(realGravity);
    }

    private void font(FontBean fontBean, TextView view) {
        if (fontBean == null || view == null) {
            return;
        }

        //设置字体大小
        if (fontBean.getSize() > 0) {
            // setTextSize(float) takes scaled pixels, so the css size is passed through
            // scaleToDegrees first; a size of 0 or less keeps the current size.
            view.setTextSize(ScaleUtils.scaleToDegrees(fontBean.getSize()));
        }

        //设置字体颜色
        if (!TextUtils.isEmpty(fontBean.getColor())) {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such
            // as "ff0000" without a leading '#'.
            view.setTextColor(Color.parseColor(fontBean.getColor()));
        }

        //字体粗细
        //3-粗体
        if (fontBean.getWeight() == 3) {
            // Only weight 3 sets fake bold; no other weight clears it.
            view.getPaint().setFakeBoldText(true);
        }

        //设置阴影
        if (!TextUtils.isEmpty(fontBean.shadowColor)) {
            // A shadow is drawn only when a shadow colour is given, with blur and both offsets
            // scaled by screen.
            view.setShadowLayer(ScaleUtils.scaleByScreen(fontBean.shadowBlur),
                    ScaleUtils.scaleByScreen(fontBean.shadowPosX), ScaleUtils.scaleByScreen(fontBean.shadowPosY),
                    Color.parseColor(fontBean.shadowColor));
        }
    }
}
