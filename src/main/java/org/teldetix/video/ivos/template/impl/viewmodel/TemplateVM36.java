/*
 * Changes two rendering steps of the base view model. The image with id template_vh36_image1 is
 * not rendered by the base path at all. Every meta is first rendered by the base and then has its
 * text replaced by a span-styled string built from its segments. Each segment gets its own color
 * and size and may be bold. The result is allowed to wrap over any number of lines.
 */
package org.teldetix.video.ivos.template.impl.viewmodel;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import java.util.List;

import org.teldetix.video.ivos.R;
import org.teldetix.video.ivos.core.IVOSContext;
import org.teldetix.video.ivos.template.data.ui.element.ImageData;
import org.teldetix.video.ivos.template.data.ui.element.MetaData;
import org.teldetix.video.ivos.template.impl.holder.TemplateViewHolder;
import org.teldetix.video.ivos.template.impl.view.TemplateImageView;
import org.teldetix.video.ivos.template.impl.view.TemplateMetaView;

public class TemplateVM36<VH extends TemplateViewHolder>
        extends TemplateViewModel<VH> {
    public TemplateVM36(@NonNull IVOSContext context) {
        super(context);
    }

    @Override
    protected void renderImage(@NonNull ImageData data, @NonNull TemplateImageView imageView) {
        // image1 不按照正常方式渲染
        if (imageView.getId() == R.id.template_vh36_image1) {
            // Returning before super leaves this image view exactly as it was; the base image
            // rendering never touches it.
            return;
        }

        super.renderImage(data, imageView);
    }

    @Override
    protected void renderMeta(@NonNull MetaData data, @NonNull TemplateMetaView metaView) {
        // The base render runs first, and the setText call below then replaces whatever text it
        // set.
        super.renderMeta(data, metaView);

        // getSegments must not return null here; an empty list gives empty text.
        List<MetaData> segments = data.getSegments();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        int metaIndexStart = 0;
        int metaIndexEnd;
        for (int i = 0; i < segments.size(); i++) {
            MetaData segment = segments.get(i);
            String segmentText = segment.getText();
            if (segmentText == null) {
                segmentText = "";
            }

            // Each span covers exactly its segment's characters. For example, segments "ab" and
            // "cde" give ranges [0,2) and [2,5). A null text counts as "" and yields a zero-length
            // range. The size uses the segment's size when it is above 0 and otherwise the meta's
            // own size.
            metaIndexEnd = metaIndexStart + segmentText.length();
            sb.append(segmentText);
            // 设置文字颜色
            sb.setSpan(new ForegroundColorSpan(segment.getColor()), metaIndexStart, metaIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置文字大小（绝对值，单位：像素）
            sb.setSpan(new AbsoluteSizeSpan(segment.getTextSize() > 0 ? segment.getTextSize() : data.getTextSize()), metaIndexStart, metaIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Only the exact lowercase "bold" matches, since TextUtils.equals compares
            // case-sensitively. A null or other weight leaves the segment at normal weight.
            if (TextUtils.equals(segment.getFontWeight(), "bold")) {
                // 设置文字加粗
                sb.setSpan(new StyleSpan(Typeface.BOLD), metaIndexStart, metaIndexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // prepare for next
            metaIndexStart = metaIndexEnd;
        }
        // Multi-line with no line cap, so text made from many segments wraps instead of being cut
        // to one line.
        metaView.setText(sb);
        metaView.setSingleLine(false);
        metaView.setMaxLines(Integer.MAX_VALUE);
    }
}
