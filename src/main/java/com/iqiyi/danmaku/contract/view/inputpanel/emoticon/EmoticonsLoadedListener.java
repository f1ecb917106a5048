/*
 * Callback that receives the list of emoticon beans once loading finishes.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.emoticon;

import com.iqiyi.danmaku.danmaku.model.EmoticonData;

import java.util.List;

public interface EmoticonsLoadedListener {
    void onEmoticonsLoaded(List<EmoticonData.EmoticonBean> list);
}
