package com.iqiyi.commoncashier.presenter;

import com.iqiyi.commoncashier.fragment.ComPadFragment;

/** The pad common cashier page's presenter (the page has no data of its own to ask for). */
public class ComPadPresenter {

    public ComPadPresenter(ComPadFragment view) {
        view.setPresenter(this);
    }
}
