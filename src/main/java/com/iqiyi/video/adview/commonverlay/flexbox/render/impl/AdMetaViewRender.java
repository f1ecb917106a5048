/*
 * Copies text attributes from the meta element onto a TextView-based view in a fixed order: text,
 * color, pixel size, bold, gravity, line limit, line spacing, then width and height limits.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render.impl;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdMeta;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdMetaView;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;

public class AdMetaViewRender extends AdBaseViewRender<AdMeta, AdMetaView> {

    @Override
    public void render(@NonNull Context context, @NonNull AdMeta data, @NonNull AdMetaView view) {
        super.render(context, data, view);

        //1、文本字段
        view.setText(data.getText());

        //2、文本颜色
        int textColor = data.getTextColor();
        view.setTextColor(textColor);

        //3、文本大小
        int textSize = data.getTextSize();
        // Size is applied as raw pixels, so it does not follow the user's font scale setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        //4、加粗
        String fontWeight = data.getFontWeight();
        // Only the exact value "bold" turns fake bold on; no other value turns it off on a reused
        // view.
        if (TextUtils.equals(fontWeight, "bold")) {
            TextPaint paint = view.getPaint();
            paint.setFakeBoldText(true);
        }

        //5、对齐方式
        int gravity = data.getGravity();
        view.setGravity(gravity);

        //6、最大行数
        int maxLines = data.getMaxLines();
        // Zero or negative limits leave the view's current settings; a limit of 1 also switches
        // the view to single-line mode.
        if (maxLines > 0) {
            view.setMaxLines(maxLines);
            if (maxLines == 1) {
                view.setSingleLine();
            }
        }

        //7、行间距
        float lineSpacing = data.getLineSpacing();
        // The spacing value is added in pixels, with the multiplier fixed at 1.0.
        view.setLineSpacing(lineSpacing, 1.0f);

        //8、最大宽度
        int maxWidth = data.getMaxWidth();
        // A positive max width also turns on end ellipsizing, so longer text is cut at that width
        // with a trailing ellipsis.
        if (maxWidth > 0) {
            view.setMaxWidth(data.getMaxWidth());
            view.setEllipsize(TextUtils.TruncateAt.END);
        }

        //9、最大高度
        int maxHeight = data.getMaxHeight();
        if (maxHeight > 0) {
            view.setMaxHeight(data.getMaxHeight());
        }
    }


}
