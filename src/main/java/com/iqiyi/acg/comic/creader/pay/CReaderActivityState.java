package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayActivityTip;
import com.iqiyi.dataloader.beans.UserActivityStateBean;

/**
 * The activity shown on a chapter's pay page (CReaderPayHandler.handleGetActivityState): the
 * server's activity state, its title as the tip's text.
 */
public class CReaderActivityState extends ReaderPayActivityTip<CReaderChapter> {
    public final UserActivityStateBean state;
    public String mainText;
    public String subText;

    public CReaderActivityState(CReaderChapter chapter, UserActivityStateBean state) {
        super(chapter);
        this.state = state;
        this.text = state.title;
    }
}
