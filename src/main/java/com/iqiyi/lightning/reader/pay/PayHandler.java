package com.iqiyi.lightning.reader.pay;

import com.iqiyi.acg.componentmodel.pay.PayComponent;
import com.iqiyi.lightning.reader.ReaderPresenter;

/** The reader's side of its pay panel: the reader's presenter and the book's member rights. */
public class PayHandler implements PayComponent.PayHandler {
    private final ReaderPresenter presenter;
    private final int memberRights;

    public PayHandler(ReaderPresenter presenter, int memberRights) {
        this.presenter = presenter;
        this.memberRights = memberRights;
    }
}
