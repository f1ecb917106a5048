package com.iqiyi.acg.widget.rich.edit;

import com.iqiyi.acg.widget.rich.ISSBHandler;

/**
 * Also a CharSequence so the editor's current text can be read directly.
 */
public interface TextChangeHandler extends CharSequence {

    /**
     * 编辑框内容回调
     *
     * @return 处理结果
     */
    ISSBHandler.HandleReason handle(CharSequence oldInput, int start, int end,
                        CharSequence newInput, int newStart, int newAfter);


    /**
     * 编辑框内 Span 变化/设置回调
     *
     * @param input  编辑文本
     * @param span   Span 实例
     * @return 处理结果
     */
    ISSBHandler.HandleReason handleSpan(CharSequence input, Object span, int start, int end, int status);


}
