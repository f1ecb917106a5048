/*
 * Results that CharactersPopPresenter delivers to its view: the font list or its failure, and the
 * outcome of one font download by position.
 */
package com.iqiyi.acg.feedpublishcomponent.video.characters;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.muses.resource.font.MusesFont;

import java.util.List;

public interface ICharactersPopView extends IAcgView<CharactersPopPresenter> {
    void onRequestFontsSuccess(List<MusesFont> fonts);
    void onRequestFontsFailed(Throwable ex);
    void onFontDownloaded(int pos, MusesFont font, boolean success);
}
