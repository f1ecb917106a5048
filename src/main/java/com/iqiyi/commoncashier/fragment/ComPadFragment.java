package com.iqiyi.commoncashier.fragment;

import android.net.Uri;

import com.iqiyi.basepay.util.UriBundle;
import com.iqiyi.commoncashier.presenter.ComPadPresenter;

/** The common cashier page on a pad: like the phone page, it opens the common cashier on the link. */
public class ComPadFragment extends ComPayFragment {

    private ComPadPresenter presenter;

    public static ComPadFragment newInstance(Uri uri) {
        ComPadFragment fragment = new ComPadFragment();
        fragment.setArguments(UriBundle.toBundle(uri));
        return fragment;
    }

    public void setPresenter(ComPadPresenter presenter) {
        this.presenter = presenter;
    }
}
