/*
 * Callbacks a grid raises when an emoticon or the delete key is tapped.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

public interface EmoticonClickListener {
    void onEmoticonClick(EmoticonItem item);

    void onDeleteClick();
}
