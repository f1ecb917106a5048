package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayResult;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;

/**
 * The outcome of a chapter purchase (CReaderPayHandler): the strategy it was bought under (none for
 * an ad unlock) and the server's order answer; a purchase succeeded when an answer came back.
 */
public class CReaderPayResult extends ReaderPayResult<CReaderChapter> {
    public final CReaderPayStrategy strategy;
    public final ComicCatalogPayBean payBean;

    public CReaderPayResult(CReaderPayStrategy strategy, ComicCatalogPayBean payBean) {
        super(strategy == null ? null : strategy.mChapter, payBean != null);
        this.strategy = strategy;
        this.payBean = payBean;
    }
}
