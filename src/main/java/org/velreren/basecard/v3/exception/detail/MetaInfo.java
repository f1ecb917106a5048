/*
 * Snapshot for meta elements and, through its type parameter, for subclasses such as buttons. It
 * records the text or the span count, the extra type and icon fields, and the element's position
 * in the block's meta list.
 */
package org.velreren.basecard.v3.exception.detail;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecore.exception.utils.QYExceptionUtils;

class MetaInfo<T extends Meta> extends ElementInfo<T> {
    public String text;
    public String extra_type;
    public String icon_n;
    public String icon_url;
    public String icon_class;

    public int span_text_count;

    public MetaInfo(T meta) {
        super(meta);

        if (meta != null) {
            // Only one of text and span_text_count is filled. Non-empty text is kept after
            // QYExceptionUtils.trimText, and the span count stays 0. Otherwise only the size of
            // the span list is recorded.
            if (!TextUtils.isEmpty(meta.text)) {
                text = QYExceptionUtils.trimText(meta.text);
            } else {
                //考虑metaSpanList
                span_text_count = CollectionUtils.size(meta.metaSpanList);
            }
            extra_type = meta.extra_type;
            icon_n = meta.icon_n;
            // The icon URL comes from getIconUrl rather than icon_n, and is trimmed like the other
            // URLs.
            icon_url = QYExceptionUtils.trimURL(meta.getIconUrl());
            icon_class = meta.icon_class;
        }
    }

    @Override
    protected int indexOf(Block block, T element) {
        // ButtonInfo overrides this method to search the button list instead.
        if (CollectionUtils.size(block.metaItemList) > 0) {
            return block.metaItemList.indexOf(element);
        }
        return -1;
    }
}
