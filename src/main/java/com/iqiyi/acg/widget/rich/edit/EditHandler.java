/*
 * Defines callbacks that receive an edit-box change or a span change together with the shared
 * SpannableStringBuilder, and return a HandleReason. BaseEditHandler is a no-op default, so a
 * subclass overrides only the callback it needs.
 */
package com.iqiyi.acg.widget.rich.edit;

import android.text.SpannableStringBuilder;

import com.iqiyi.acg.widget.rich.ISSBHandler;

import java.util.Collection;

public interface EditHandler {

    /**
     * 编辑框内容回调
     *
     * @param output   内容
     * @return 处理结果
     */
    ISSBHandler.HandleReason handle(SpannableStringBuilder output, CharSequence oldInput, int start, int end,
                        CharSequence newInput, int newStart, int newAfter);


    /**
     * 编辑框内 Span 变化/设置回调
     *
     * @param output  内容
     * @param input  编辑文本
     * @param span   Span 实例
     * @return 处理结果
     */
    ISSBHandler.HandleReason handleSpan(SpannableStringBuilder output, CharSequence input, Object span, int start, int end, int status);


    /**
     * Both callbacks return NOT_HANDLED, which in HighlightEditor's dispatch lets the next handler
     * in the list run.
     */
    class BaseEditHandler implements EditHandler {

        /**
         * Null-safe check that treats a null collection the same as one of size zero.
         */
        protected final boolean isEmpty(Collection<?> matches) {
            return matches == null || matches.size() == 0;
        }

        @Override
        public ISSBHandler.HandleReason handle(SpannableStringBuilder output, CharSequence oldInput, int start, int end, CharSequence newInput, int newStart, int newAfter) {
            return ISSBHandler.HandleReason.NOT_HANDLED;
        }

        @Override
        public ISSBHandler.HandleReason handleSpan(SpannableStringBuilder output, CharSequence input, Object span, int start, int end, int status) {
            return ISSBHandler.HandleReason.NOT_HANDLED;
        }
    }


}
